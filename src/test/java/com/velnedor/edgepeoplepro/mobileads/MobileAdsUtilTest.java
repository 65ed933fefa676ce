/*
 * Robolectric tests for MobileAdsUtil's choice between admob ads and the locally stored self-ad,
 * and for how each outcome changes the trial's remaining days. Each test sets remote config
 * through admobInfo and sets the test ad-served flag. It then calls showAd and idles the main
 * looper, so posted ad callbacks finish before the asserts. Results are read back from
 * AppPreferencesTrial and from the activity intents Robolectric records. The flag and the config
 * property are process-wide, so tearDown clears both after every test.
 */
package com.velnedor.edgepeoplepro.mobileads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.velnedor.edgepeoplepro.TestSupport;
import com.velnedor.edgepeoplepro.activity.SelfAdActivity;
import com.velnedor.edgepeoplepro.database.AppPreferences;
import com.velnedor.edgepeoplepro.database.AppPreferencesTrial;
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

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MobileAdsUtilTest {

    /**
     * Holds config.json for admobInfo; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        // Shared singletons are reset first so a test does not see state a previous test left in
        // them; setup() drives the activity to resumed before any ad is shown.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        MobileAds.setTestAdServed(false);
        System.clearProperty(FirebaseRemoteConfig.CONFIG_FILE_PROPERTY);
    }

    /**
     * Wraps the given JSON under admob_trial_info_v2 and points FirebaseRemoteConfig at the file,
     * so {"admobInfo": {"type": 1}} is written as {"admob_trial_info_v2": {"admobInfo": {"type":
     * 1}}}. Each call overwrites the same file, so only the latest info counts.
     */
    private void admobInfo(String json) throws Exception {
        File config = new File(folder.getRoot(), "config.json");
        Files.write(config.toPath(), ("{\"admob_trial_info_v2\": " + json + "}").getBytes());
        System.setProperty(FirebaseRemoteConfig.CONFIG_FILE_PROPERTY, config.getPath());
    }

    /**
     * Always passes true as the third argument; idling the main looper runs the work showAd posts,
     * so asserts see its effects.
     */
    private void showAd(int type) {
        MobileAdsUtil.showAd(activity, type, true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A self-ad kept in preferences whose video and thumbnail are already kept locally. */
    private void keptVideoSelfAd() {
        ModelSelfAd.AdInfo video = new ModelSelfAd.AdInfo();
        video.setType(ModelSelfAd.AdInfo.TYPE_AD_VIDEO);
        video.setFileName("ad.mp4");
        video.setThumbnailFileName("ad_thumb.png");
        ModelSelfAd selfAd = new ModelSelfAd();
        selfAd.setEnable(true);
        selfAd.setAdInfoList(new ArrayList<>(Collections.singletonList(video)));
        AppPreferences.writeSharedPreferenceObject(app, SelfAdActivity.KEY_STRING_SELF_AD_INFO, selfAd);
        // The names match those set on the AdInfo above, so the self-ad finds both its video and
        // its thumbnail on disk.
        BitmapUtils.saveFile2Local(app, new byte[]{1, 2, 3}, "ad.mp4");
        BitmapUtils.saveBitmap2Local(app, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "ad_thumb.png");
    }

    /**
     * getNextStartedActivity takes the intent off Robolectric's queue, so each call checks the
     * next started activity and returns false once none is left.
     */
    private boolean selfAdOpened() {
        return isSelfAd(shadowOf(app).getNextStartedActivity());
    }

    private static boolean isSelfAd(Intent started) {
        return started != null && SelfAdActivity.class.getName().equals(started.getComponent().getClassName());
    }

    /** An activity that keeps the last intent it starts, in place of starting it. */
    public static class StartingActivity extends Activity {
        /**
         * Null until the activity starts something; each later start replaces it.
         */
        Intent started;

        @Override
        public void startActivity(Intent intent) {
            started = intent;
        }
    }

    @Test
    public void adTypeIsChosenFromTheAdmobInfo() throws Exception {
        MobileAds.setTestAdServed(true);
        // Distinct values tell the two ad kinds apart: type 1 should earn the video-interstitial
        // days (5) and type 0 the interstitial days (2).
        String days = "\"earnedDays_InterstitialAd\": 2, \"earnedDays_VideoInterstitialAd\": 5";

        admobInfo("{\"admobInfo\": {\"type\": 1, " + days + "}}");
        showAd(MobileAdsUtil.TYPE_AD_NONE);
        // From 7 remaining days, type 1 adds 5 for 12; the next call with type 0 adds 2 for 14.
        assertEquals(7 + 5, AppPreferencesTrial.getRemainDaysForUse(app));

        admobInfo("{\"admobInfo\": {\"type\": 0, " + days + "}}");
        showAd(MobileAdsUtil.TYPE_AD_NONE);
        assertEquals(7 + 5 + 2, AppPreferencesTrial.getRemainDaysForUse(app));

        // days used up on a limited admob account: the self-ad instead of any admob ad
        keptVideoSelfAd();
        AppPreferencesTrial.setRemainDaysForUse(app, 0);
        admobInfo("{\"isAdmobLimited\": true, \"admobInfo\": {\"type\": 1, " + days + "}}");
        showAd(MobileAdsUtil.TYPE_AD_NONE);
        assertTrue(selfAdOpened());
        // The count stays at 0, so the self-ad path adds no days.
        assertEquals(0, AppPreferencesTrial.getRemainDaysForUse(app));
    }

    @Test
    public void aSelfAdThatOpensIsTheOnlyAdShown() throws Exception {
        keptVideoSelfAd();
        // Baseline for comparison, since neither case below may change the days.
        int days = AppPreferencesTrial.getRemainDaysForUse(app);

        // type 2 (self-ad) with ads served: no interstitial as well, which would add its days
        MobileAds.setTestAdServed(true);
        admobInfo("{\"admobInfo\": {\"type\": 2, \"earnedDays_InterstitialAd\": 2}}");
        showAd(MobileAdsUtil.TYPE_AD_NONE);
        assertTrue(selfAdOpened());
        assertEquals(days, AppPreferencesTrial.getRemainDaysForUse(app));

        // type 3 (random) with no fill: the self-ad opens, drawn or as the fallback, and no
        // reward ad is tried on top of it, whose failure would add the failed-reward days
        MobileAds.setTestAdServed(false);
        admobInfo("{\"admobInfo\": {\"type\": 3, \"earnedDays_FailedRewardAd\": 3}}");
        // Type 3 draws at random, so 40 rounds make it likely that both the drawn self-ad and the
        // fallback run.
        for (int i = 0; i < 40; i++) {
            // The static flag is cleared every round, so each round starts with it as the first
            // round did.
            MobileAdsUtil.mIsSelfAdActivityOpened = false;
            showAd(MobileAdsUtil.TYPE_AD_NONE);
            assertTrue(selfAdOpened());
        }
        assertEquals(days, AppPreferencesTrial.getRemainDaysForUse(app));
    }

    @Test
    public void aRewardAdFailingOnALaterCallFallsBackOnThatCallsActivity() {
        // An earlier reward request on the first activity, made before any self-ad is stored.
        showAd(MobileAdsUtil.TYPE_AD_REWARD);
        keptVideoSelfAd();
        StartingActivity later = Robolectric.buildActivity(StartingActivity.class).setup().get();

        // no fill: the reward ad and then its video fallback fail, and the self-ad opens
        MobileAdsUtil.showAd(later, MobileAdsUtil.TYPE_AD_REWARD, true);
        shadowOf(Looper.getMainLooper()).idle();

        // The self-ad intent is caught by the later activity's override instead of being started,
        // which shows the fallback used that call's activity.
        assertTrue(isSelfAd(later.started));
    }

    @Test
    public void daysUsedUpAWatchedRewardAdAddsTheRewardDays() {
        MobileAds.setTestAdServed(true);
        AppPreferencesTrial.setRemainDaysForUse(app, 0);

        // An interstitial is asked for, yet with no days left the test expects the reward days: 0
        // + 7, with no admob info written.
        showAd(MobileAdsUtil.TYPE_AD_INTERSTITIAL);

        assertEquals(7, AppPreferencesTrial.getRemainDaysForUse(app));
    }

    @Test
    public void daysUsedUpWithNoAdServedAddTheFailedRewardDaysAndTryTheSelfAd() {
        keptVideoSelfAd();
        AppPreferencesTrial.setRemainDaysForUse(app, 0);

        showAd(MobileAdsUtil.TYPE_AD_INTERSTITIAL);

        // With no config and no ad served, 0 + 3 failed-reward days.
        assertEquals(3, AppPreferencesTrial.getRemainDaysForUse(app));
        assertTrue(selfAdOpened());
    }

    @Test
    public void remainingDaysAreCountedDownByElapsedDaysAndNeverBelowZero() {
        Calendar startOfYear = Calendar.getInstance();
        // Days from the first of January to today: 0 on the first of January, 44 on day 45.
        int elapsed = startOfYear.get(Calendar.DAY_OF_YEAR) - 1;
        startOfYear.set(Calendar.DAY_OF_YEAR, 1);
        AppPreferencesTrial.setRemainDaysForUse(app, 400);

        AppPreferences.setLastTimeForUsePanel(app, startOfYear.getTimeInMillis());
        // Returns false while days remain, and the count drops by the elapsed days, e.g. 400 - 44
        // = 356 on day 45.
        assertFalse(MobileAdsUtil.isExtendRemainDays(app));
        assertEquals(400 - elapsed, AppPreferencesTrial.getRemainDaysForUse(app));
        // A second call with no time passed leaves the count as it was.
        assertFalse(MobileAdsUtil.isExtendRemainDays(app));
        assertEquals(400 - elapsed, AppPreferencesTrial.getRemainDaysForUse(app));

        // A use in an earlier year counts as one day.
        startOfYear.add(Calendar.YEAR, -1);
        AppPreferencesTrial.setRemainDaysForUse(app, 1);
        AppPreferences.setLastTimeForUsePanel(app, startOfYear.getTimeInMillis());
        // With 1 day left that single day brings the count to 0, and the method returns true.
        assertTrue(MobileAdsUtil.isExtendRemainDays(app));
        assertEquals(0, AppPreferencesTrial.getRemainDaysForUse(app));
    }
}
