/*
 * Exercises the help guides built on AppIntro. It checks which slides and bundled texts each guide
 * shows, and how slide images are fetched from a storage folder under a temporary root and kept as
 * local files. It also checks that kept images are replaced when the remote help date rises, and
 * that a failed network check surfaces as a toast. setUp points storage at the temporary root and
 * parks every AsyncTask, so network checks run only when a test runs them by hand. Guides are
 * started through open, which idles the main looper so work posted during setup has run before any
 * assertion.
 */
package com.velnedor.edgepeoplepro.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.paolorotolo.appintro.AppIntro;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.storage.FirebaseStorage;
import com.velnedor.edgepeoplepro.R;
import com.velnedor.edgepeoplepro.TestSupport;
import com.velnedor.edgepeoplepro.firebase.AppConfigs;
import com.velnedor.edgepeoplepro.firebase.FirebaseStorageController;
import com.velnedor.edgepeoplepro.utils.BitmapUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HelpGuidesTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        System.setProperty(FirebaseStorage.STORAGE_DIR_PROPERTY, storage.getRoot().getPath());
        // the network check of FirebaseStorageController is left pending: no lookups from tests
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
    }

    @After
    public void tearDown() {
        System.clearProperty(FirebaseStorage.STORAGE_DIR_PROPERTY);
        System.clearProperty(FirebaseRemoteConfig.CONFIG_FILE_PROPERTY);
    }

    /**
     * Every PNG is 10 px high and only the width varies. The widths 5 and 20 used below tell kept
     * images from fresh ones.
     */
    private static void png(File file, int width) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * The "command" extra is left out when command is null, which is how HelpAddEmail and
     * HelpAddOTT are started. HelpActivity gets 0 to 3 to pick its guide.
     */
    private AppIntro open(Class<? extends AppIntro> type, Integer command) {
        Intent intent = new Intent(app, type);
        if (command != null) {
            intent.putExtra("command", command);
        }
        AppIntro guide = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return guide;
    }

    @Test
    public void eachGuideShowsItsSlidesWithTheBundledText() {
        // Each row holds: the guide class, the command or null, the expected slide count, the id
        // of a text view, and the string that view must show. HelpActivity with command 0 or 1
        // matches HelpAddOTT or HelpAddEmail in slide count and text.
        Object[][] guides = {
                {HelpActivity.class, 0, 4, R.id.txt_guide_add_ott_to_contact_step_1, R.string.guide_add_ott_to_contact_step_1},
                {HelpActivity.class, 1, 2, R.id.txt_guide_add_email_step_1, R.string.guide_add_email_step_1},
                {HelpActivity.class, 2, 1, R.id.txt_guide_edit_friend_step, R.string.guide_edit_friend_steps},
                {HelpActivity.class, 3, 2, R.id.txt_guide_reorder_friend_step, R.string.guide_reorder_friend_steps},
                {HelpAddEmail.class, null, 2, R.id.txt_guide_add_email_step_1, R.string.guide_add_email_step_1},
                {HelpAddOTT.class, null, 4, R.id.txt_guide_add_ott_to_contact_step_1, R.string.guide_add_ott_to_contact_step_1},
        };
        for (Object[] guide : guides) {
            @SuppressWarnings("unchecked")
            AppIntro intro = open((Class<? extends AppIntro>) guide[0], (Integer) guide[1]);
            // The failure message names the class and command, so a failing row can be identified.
            assertEquals(guide[0] + " " + guide[1], (int) guide[2], intro.getSlides().size());
            TextView text = intro.findViewById((int) guide[3]);
            assertEquals(app.getString((int) guide[4]), text.getText().toString());
        }
    }

    @Test
    public void slideImageComesFromStorageAndIsKeptLocallyAndAMissingOneShowsTheMessage() throws Exception {
        // The bucket sits directly in the storage root set in setUp, and only the first slide's
        // file is put into it.
        File bucket = storage.newFolder("sample-storage.example");
        png(new File(bucket, "new_guide_1_add_ott_to_contact.png"), 20);

        AppIntro intro = open(HelpAddOTT.class, null);

        ImageView image = intro.findViewById(R.id.imgv_add_ott_to_contact_guide_1);
        assertEquals(20, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals(View.GONE, intro.findViewById(R.id.progressbar_add_ott_to_contact_guide_1).getVisibility());
        // The fetched image is also saved locally under the same file name.
        assertTrue(BitmapUtils.isFileExisted(app, "new_guide_1_add_ott_to_contact.png"));
        // the second slide (built beside the first) has no file in storage
        assertEquals(View.VISIBLE, intro.findViewById(R.id.progressbar_add_ott_to_contact_guide_2).getVisibility());
        // Exactly one toast is shown, even though the network check itself never runs in this
        // test.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.check_network_connection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRiseInTheHelpDateRenewsEveryKeptSlideImage() throws Exception {
        File config = storage.newFile("config.json");
        // The help date "2" is read through AppConfigs, so the remote config is installed there
        // before the guide opens.
        Files.write(config.toPath(), "{\"date_update_help\": \"2\"}".getBytes());
        System.setProperty(FirebaseRemoteConfig.CONFIG_FILE_PROPERTY, config.getPath());
        AppConfigs.getInstance().setFirebaseRemoteConfig(FirebaseRemoteConfig.getInstance());
        // images kept from before the date rose (5 px wide); storage holds the new ones (20 px)
        File bucket = storage.newFolder("sample-storage.example");
        for (int i = 1; i <= 3; i++) {
            String name = "new_guide_" + i + "_add_ott_to_contact.png";
            // Each kept file is 5 px wide and its counterpart in storage is 20 px, so a width of
            // 20 on screen shows the kept copy was replaced.
            BitmapUtils.saveBitmap2Local(app, Bitmap.createBitmap(5, 10, Bitmap.Config.ARGB_8888), name);
            png(new File(bucket, name), 20);
        }

        AppIntro intro = open(HelpAddOTT.class, null);
        // the third slide is built once the second is shown, after the first two downloads
        intro.getPager().setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ImageView image = intro.findViewById(R.id.imgv_add_ott_to_contact_guide_3);
        assertEquals(20, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void aFailedNetworkCheckShowsTheMessageAfterTheGuideIsLeftAndEachLoadChecksAgain() {
        List<Runnable> checks = new ArrayList<>();
        // Checks are now collected instead of dropped, so the test decides when each one runs.
        ShadowPausedAsyncTask.overrideExecutor(checks::add);
        // There is no active network, so any check run later fails.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The guide goes through its whole lifecycle and is destroyed before any check has run.
        Robolectric.buildActivity(HelpAddOTT.class).setup().pause().stop().destroy();
        int shown = ShadowToast.shownToastCount();

        // The first collected check belongs to the guide that was just destroyed. Running it and
        // idling still adds one check_network_connection toast.
        checks.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.check_network_connection), ShadowToast.getTextOfLatestToast());

        // a second load on one controller, once its first check has finished
        FirebaseStorageController controller = new FirebaseStorageController(app);
        controller.loadFile("new_guide_1_add_ott_to_contact.png", false);
        // The newest collected entry is this controller's check, and running it lets the first
        // load's check finish.
        checks.get(checks.size() - 1).run();
        shadowOf(Looper.getMainLooper()).idle();
        int started = checks.size();
        controller.loadFile("new_guide_1_add_ott_to_contact.png", false);
        // The second loadFile queues one more check, so a finished check is not reused for later
        // loads.
        assertEquals(started + 1, checks.size());
    }

    @Test
    public void skipAndDoneCloseTheGuide() {
        // Command 3 opens the two-slide reorder guide, and Skip closes it from the first slide.
        Activity skipped = open(HelpActivity.class, 3);
        skipped.findViewById(com.github.paolorotolo.appintro.R.id.skip).performClick();
        assertTrue(skipped.isFinishing());

        AppIntro done = open(HelpActivity.class, 3);
        // Done is pressed after moving to slide index 1, the last of the two slides.
        done.getPager().setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        done.findViewById(com.github.paolorotolo.appintro.R.id.done).performClick();
        assertTrue(done.isFinishing());
    }
}
