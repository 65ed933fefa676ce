package com.velnedor.edgepeoplepro;

/**
 * Switches and day counts of the free (ad-supported) and trial editions.
 */
public class ConstantsTrial {
    /**
     * This build is the free edition with ads, so the extend-days notice and the ad checks stay
     * in force.
     */
    public static final boolean IS_FREE_AND_ADMOB_VERSION = true;

    /**
     * This build is also the trial edition, so the trial-days check stays in force.
     */
    public static final boolean IS_TRIAL_VERSION = true;

    /**
     * True only while testing ads: the ad controllers then use the test ad unit ids.
     */
    public static final boolean IS_TESTING_ADMOB = false;

    /**
     * Device registered as an ad test device in MobileAdsUtil.initMobileAds.
     */
    public static final String TEST_DEVICE_ID = "EDGE_PEOPLE_TEST_DEVICE";

    /**
     * Remaining days of use before the first extension is needed, until a count is stored.
     */
    public static final int INIT_DAYS_FOR_USE = 7;

    /**
     * Trial length when the remote config gives none; the sample config in AppConfigsTrial uses 15.
     */
    public static final int TRIAL_DAYS_FOR_USE = 15;

    /**
     * Days added after a reward ad is watched, and the smaller count added when the reward ad
     * fails to load; the same defaults as AdmobAndTrialInfo.AdmobInfo.
     */
    public static final int DAYS_FOR_WATCHING_REWARD_AD = 7;
    public static final int DAYS_FOR_FAILED_REWARD_AD = 3;
}
