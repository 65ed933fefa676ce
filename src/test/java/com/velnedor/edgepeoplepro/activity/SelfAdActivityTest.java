/*
 * Drives the self-ad flow under Robolectric. The first test writes a remote-config JSON and a
 * storage folder holding two PNGs of different widths. It then checks that
 * MobileAdsUtil.showSelfAd fetches them, keeps the ad description in preferences, starts
 * SelfAdActivity, and fills its image, icon, texts and buttons. After that screen is destroyed, a
 * second request opens it again straight away. The video tests skip the fetch: videoAd puts a
 * ModelSelfAd into the intent and saves its files locally itself. tearDown clears both system
 * properties so the next test starts without them.
 */
package com.velnedor.edgepeoplepro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.storage.FirebaseStorage;
import com.velnedor.edgepeoplepro.R;
import com.velnedor.edgepeoplepro.TestSupport;
import com.velnedor.edgepeoplepro.database.AppPreferencesTrial;
import com.velnedor.edgepeoplepro.mobileads.MobileAdsUtil;
import com.velnedor.edgepeoplepro.model.ModelSelfAd;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SelfAdActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        // Every AsyncTask started by the code is handed to an executor that drops it, so none of
        // them runs in these tests. Work posted to the main looper still runs whenever the test
        // idles it.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
    }

    @After
    public void tearDown() {
        System.clearProperty(FirebaseRemoteConfig.CONFIG_FILE_PROPERTY);
        System.clearProperty(FirebaseStorage.STORAGE_DIR_PROPERTY);
    }

    /**
     * The PNG is always 10 px high, so two images written here can be told apart later by bitmap
     * width alone.
     */
    private void png(File dir, String name, int width) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            Bitmap.createBitmap(width, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void selfAdFromRemoteConfigShowsItsImageAppInfoAndButtons() throws Exception {
        File config = folder.newFile("config.json");
        // The JSON describes one enabled image ad: typeAd 0 with a single adInfoList entry of type
        // 0. Its file name and the app icon name match the two PNGs placed in the bucket below.
        Files.write(config.toPath(), ("{\"self_ad_info\": {\"isEnable\": true, \"typeAd\": 0,"
                + " \"appInfo\": {\"appName\": \"Sample App\", \"packageName\": \"com.example.sample\","
                + " \"appIconFileName\": \"sample_icon.png\", \"rate\": \"4.5\", \"userDownloaded\": \"10k+\"},"
                + " \"adInfoList\": [{\"type\": 0, \"fileName\": \"sample_ad.png\"}]}}").getBytes());
        System.setProperty(FirebaseRemoteConfig.CONFIG_FILE_PROPERTY, config.getPath());
        File bucket = folder.newFolder("storage", "sample-storage.example");
        png(bucket, "sample_icon.png", 12);
        png(bucket, "sample_ad.png", 30);
        // The property takes the folder above the bucket, and the files are looked up inside the
        // folder named sample-storage.example.
        System.setProperty(FirebaseStorage.STORAGE_DIR_PROPERTY, bucket.getParent());

        // nothing kept locally yet: the files are fetched, then the self-ad screen opens
        assertFalse(MobileAdsUtil.showSelfAd(app, false, false));
        // The SelfAdActivity start is only recorded after the main looper has run its pending
        // tasks.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SelfAdActivity.class.getName(), intent.getComponent().getClassName());
        // The fetched description is now kept in preferences under the screen's key and reads back
        // as a ModelSelfAd.
        assertNotNull(AppPreferencesTrial.readSharedReferenceObject_SelfAdInfo(app,
                SelfAdActivity.KEY_STRING_SELF_AD_INFO, ModelSelfAd.class));

        ActivityController<SelfAdActivity> screen = Robolectric.buildActivity(SelfAdActivity.class, intent).setup();
        SelfAdActivity activity = screen.get();
        ImageView image = activity.findViewById(R.id.imgv_image_ad);
        // The widths show which PNG went where: 30 is the ad image in imgv_image_ad, and 12 below
        // is the icon in imgv_ad_app_icon.
        assertEquals(30, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        ImageView icon = activity.findViewById(R.id.imgv_ad_app_icon);
        assertEquals(12, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
        assertEquals("Sample App", ((TextView) activity.findViewById(R.id.txt_ad_app_name)).getText().toString());
        assertEquals("4.5", ((TextView) activity.findViewById(R.id.txt_ad_app_rate_value)).getText().toString());

        activity.findViewById(R.id.btn_install_now).performClick();
        // Install Now starts an intent whose data ends with the package name from the JSON, giving
        // id=com.example.sample.
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().endsWith("id=com.example.sample"));
        activity.findViewById(R.id.btn_close).performClick();
        assertTrue(activity.isFinishing());

        // once the screen has closed, a later request opens it again, now from the kept files
        screen.pause().stop().destroy();
        // This time the call returns true, and the start is recorded without any looper idle in
        // between.
        assertTrue(MobileAdsUtil.showSelfAd(app, false, false));
        assertEquals(SelfAdActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the screen on one kept video ad, with the given thumbnail or none. */
    private SelfAdActivity videoAd(String thumbnail, boolean forceWatchFull) {
        ModelSelfAd.AdInfo video = new ModelSelfAd.AdInfo();
        video.setType(ModelSelfAd.AdInfo.TYPE_AD_VIDEO);
        video.setFileName("ad.mp4");
        video.setThumbnailFileName(thumbnail);
        video.setForceWatchFull(forceWatchFull);
        ModelSelfAd selfAd = new ModelSelfAd();
        selfAd.setEnable(true);
        // typeAd 1 with a single video entry. The saved ad.mp4 holds only three bytes, because the
        // tests check layout and timing, not what is played.
        selfAd.setTypeAd(1);
        selfAd.setAdInfoList(new ArrayList<>(Collections.singletonList(video)));
        BitmapUtils.saveFile2Local(app, new byte[]{1, 2, 3}, "ad.mp4");
        if (thumbnail != null) {
            BitmapUtils.saveBitmap2Local(app, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), thumbnail);
        }
        // The ModelSelfAd goes straight into the intent under KEY_STRING_SELF_AD_INFO, the same
        // key the first test found in preferences.
        Intent intent = new Intent(app, SelfAdActivity.class).putExtra(SelfAdActivity.KEY_STRING_SELF_AD_INFO, selfAd);
        return Robolectric.buildActivity(SelfAdActivity.class, intent).setup().get();
    }

    @Test
    public void videoThatMustBeWatchedLocksCloseUntilItEndsThenGrantsTheRewardDays() {
        // Remaining days start at 0, so the 7 read at the end shows the days the screen granted.
        AppPreferencesTrial.setRemainDaysForUse(app, 0);
        SelfAdActivity activity = videoAd("ad_thumb.png", true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_video_ad).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgv_video_ad_thumbnail).getVisibility());
        // With forceWatchFull set, the close button starts disabled.
        assertFalse(activity.findViewById(R.id.btn_close).isEnabled());

        // idleFor moves the main looper's clock forward 8 s and runs every task that falls due. By
        // then the close button is enabled and the remaining days read 7.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));

        assertTrue(activity.findViewById(R.id.btn_close).isEnabled());
        assertEquals(7, AppPreferencesTrial.getRemainDaysForUse(app));
    }

    @Test
    public void videoWithNoThumbnailTakesTheThumbnailsPlace() {
        SelfAdActivity activity = videoAd(null, false);

        // With no thumbnail saved, 200 ms of looper time is enough for the video view to be laid
        // out with a height above 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertTrue(activity.findViewById(R.id.video_view_ad).getHeight() > 0);
    }
}
