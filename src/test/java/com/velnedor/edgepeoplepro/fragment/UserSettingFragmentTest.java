/*
 * Tests UserSettingFragment inside MainActivity. Each preference covered writes the value
 * AppPreferences then reads, and the panel color, column count and show name changes set the
 * contact panel update flag. A tick-mark seekbar turns an older pixel padding into a level, the
 * default SMS preference names the SMS app and opens the system dialog, and a change with no ad
 * served opens the self-ad. openSettings has to run first in each test, because it sets the
 * activity and fragment fields that row and choose rely on.
 */
package com.velnedor.edgepeoplepro.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velnedor.edgepeoplepro.R;
import com.velnedor.edgepeoplepro.TestSupport;
import com.velnedor.edgepeoplepro.activity.MainActivity;
import com.velnedor.edgepeoplepro.activity.SelfAdActivity;
import com.velnedor.edgepeoplepro.database.AppPreferences;
import com.velnedor.edgepeoplepro.model.ModelSelfAd;
import com.velnedor.edgepeoplepro.utils.BitmapUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephony;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/**
 * row only searches children the RecyclerView has laid out, so the 1600 dp tall screen gives the
 * list room to lay out more preference rows at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class UserSettingFragmentTest {
    private Application app;
    private MainActivity activity;
    private UserSettingFragment fragment;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
    }

    private void openSettings() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is looked up in main_container only after idling has processed the menu
        // click.
        fragment = (UserSettingFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        // a user's change comes later than the 500 ms after the screen opened
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private View row(String key) {
        Preference preference = fragment.findPreference(key);
        RecyclerView list = fragment.getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView title = child.findViewById(android.R.id.title);
            // Rows are matched by title text, so two preferences sharing a title would resolve to
            // whichever row is laid out first.
            if (title != null && preference.getTitle().toString().contentEquals(title.getText())) {
                return child;
            }
        }
        // Thrown when no laid-out row carries the preference's title.
        throw new AssertionError("no row for " + key);
    }

    private void choose(String key, int index) {
        row(key).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking a list preference opens an AlertDialog, and index picks an entry from its list.
        // Idling afterwards lets the choice be applied.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachPreferenceStoresWhatAppPreferencesReadsAndFlagsThePanel() {
        openSettings();
        // The lock-screen call log option is hidden in this setup.
        assertFalse(fragment.findPreference(app.getString(R.string.key_reference_string_hide_call_log_on_lock_screen)).isVisible());

        choose(app.getString(R.string.key_preference_panel_background_color), 1);
        // Entry 1 of the background color list stores the panel_background_dark value.
        assertEquals(app.getString(R.string.panel_background_dark), AppPreferences.getPanelBackgroundColor(app));
        assertTrue(AppPreferences.isUpdateContactPanel(app));

        // The flag is cleared before each change, so the next assertion shows that this change set
        // it again.
        AppPreferences.setUpdateContactPanel(app, false);
        choose(app.getString(R.string.key_reference_string_number_column_in_panel), 0);
        assertEquals(0, AppPreferences.getNumberColumnInPanel(app));
        assertTrue(AppPreferences.isUpdateContactPanel(app));

        AppPreferences.setUpdateContactPanel(app, false);
        // One click on the switch leaves show name false. The default phone and hide contact
        // switches below are checked the same way, without the flag.
        row(app.getString(R.string.key_sw_preference_show_name)).performClick();
        assertFalse(new AppPreferences(app).isShowNameinPanel());
        assertTrue(AppPreferences.isUpdateContactPanel(app));

        row(app.getString(R.string.key_sw_preference_default_phone)).performClick();
        assertFalse(new AppPreferences(app).isDefaultPhoneAndEmail());
        row(app.getString(R.string.key_reference_string_hide_contact_on_lock_screen)).performClick();
        assertTrue(AppPreferences.isHideContactPanelOnLockScreen(app));
    }

    @Test
    public void tickMarkSeekbarStartsAtTheStoredPaddingLevelAndStoresTheNewLevel() {
        // a padding stored in pixels before the tick-mark seekbars: 12 px in 4 px steps is level 3
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt(app.getString(R.string.key_reference_string_top_padding_content_view), 12).commit();
        openSettings();
        String key = app.getString(R.string.key_seekbar_preference_tikmark_top_padding_content_view);
        SeekBar seekBar = row(key).findViewById(R.id.seekbar_tikmark);
        // 12 px at 4 px per step is level 3, so the bar starts at progress 3.
        assertEquals(3, seekBar.getProgress());
        AppPreferences.setUpdateContactPanel(app, false);

        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        // The three calls replay a drag in the order a SeekBar delivers them, ending on level 1.
        listener.onStartTrackingTouch(seekBar);
        listener.onProgressChanged(seekBar, 1, true);
        listener.onStopTrackingTouch(seekBar);

        // The new key holds the level, 1, while AppPreferences reports it in pixels: 1 × 4 = 4.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt(key, -1));
        assertEquals(4, AppPreferences.getTopPadding_ContentView(app));
        assertTrue(AppPreferences.isUpdateContactPanel(app));
    }

    @Test
    public void defaultSmsPreferenceShowsTheSmsAppAndOpensItsSetting() {
        PackageInfo sms = new PackageInfo();
        sms.packageName = "com.example.sms";
        sms.applicationInfo = new ApplicationInfo();
        sms.applicationInfo.packageName = sms.packageName;
        sms.applicationInfo.nonLocalizedLabel = "Example Messages";
        shadowOf(app.getPackageManager()).installPackage(sms);
        // The installed package's label is what the summary should show, and ShadowTelephony makes
        // that package the default SMS app.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.sms");

        openSettings();
        String key = app.getString(R.string.key_preference_sms_default);
        assertEquals("Example Messages", fragment.findPreference(key).getSummary().toString());

        row(key).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        // Clicking the row starts the system settings' SmsDefaultDialog component.
        assertEquals("com.android.settings.SmsDefaultDialog", started.getComponent().getClassName());
    }

    @Test
    public void aChangeWithNoAdServedFallsBackToTheSelfAd() {
        // the copy of the self-ad kept in preferences, with its image already kept locally
        ModelSelfAd selfAd = new ModelSelfAd();
        selfAd.setEnable(true);
        ModelSelfAd.AdInfo image = new ModelSelfAd.AdInfo();
        image.setType(ModelSelfAd.AdInfo.TYPE_AD_IMAGE);
        image.setFileName("self_ad_image.png");
        selfAd.setAdInfoList(new ArrayList<>(Collections.singletonList(image)));
        // The copy is written under KEY_STRING_SELF_AD_INFO, the same key the self-ad flow keeps
        // its description under.
        AppPreferences.writeSharedPreferenceObject(app, SelfAdActivity.KEY_STRING_SELF_AD_INFO, selfAd);
        BitmapUtils.saveBitmap2Local(app, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "self_ad_image.png");

        openSettings();
        // Toggling show name counts as a change. With no ad served in this test, idling ends in a
        // SelfAdActivity start.
        row(app.getString(R.string.key_sw_preference_show_name)).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(SelfAdActivity.class.getName(), started.getComponent().getClassName());
    }
}
