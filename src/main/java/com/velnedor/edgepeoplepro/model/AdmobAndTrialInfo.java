/*
 * Holds ad and trial settings as plain mutable data. Three top-level flags say whether ads are on,
 * whether ads are limited and whether the trial applies. Two nested holders carry the day counts
 * earned per ad type and the trial length. Values are set directly or through setters with no
 * checks, and admobInfo and trialInfo stay null until a setter runs.
 */
package com.velnedor.edgepeoplepro.model;

/**
 * Class contains information of admob, trial days, etc.
 */
public class AdmobAndTrialInfo {
	public static class AdmobInfo {
		public static final int TYPE_INTERSTITIAL_AD = 0;
		public static final int TYPE_INTERSTITIAL_AD_VIDEO = 1;
		public static final int TYPE_SELF_AD = 2;
		public static final int TYPE_RANDOM = 3;

		/**
		 * Defaults to TYPE_RANDOM, one of the four TYPE_ constants above; nothing here checks that
		 * a stored value is one of them.
		 */
		public int type = TYPE_RANDOM;

		public int earnedDays_InterstitialAd = 0;
		public int earnedDays_VideoInterstitialAd = 0;
		/**
		 * Days granted for a reward ad, and the smaller count when the reward ad fails; both
		 * are day counts, not milliseconds.
		 */
		public int earnedDays_RewardAd = 7;
		public int earnedDays_FailedRewardAd = 3;
		public boolean isForceFullWatchRewardAd = true;
		public boolean isSelfAdEnable = true;

		public String extra = null;
	}

	public static class TrialInfo {
		public int trialDays;
		public String extra = null;
	}

	/**
	 * Ads start enabled and unlimited, and the trial starts disabled, until the setters change
	 * them.
	 */
	boolean isAdmobEnabled = true;
	boolean isAdmobLimited = false;
	boolean isTrialEnabled = false;

	AdmobInfo admobInfo;

	TrialInfo trialInfo;

	String extra = null;

	public boolean isAdmobEnabled() {
		return isAdmobEnabled;
	}

	public void setAdmobEnabled(boolean admobEnabled) {
		isAdmobEnabled = admobEnabled;
	}

	public boolean isAdmobLimited() {
		return isAdmobLimited;
	}

	public void setAdmobLimited(boolean admobLimited) {
		isAdmobLimited = admobLimited;
	}

	public boolean isTrialEnabled() {
		return isTrialEnabled;
	}

	public void setTrialEnabled(boolean trialEnabled) {
		isTrialEnabled = trialEnabled;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public AdmobInfo getAdmobInfo() {
		return admobInfo;
	}

	public void setAdmobInfo(AdmobInfo admobInfo) {
		this.admobInfo = admobInfo;
	}

	public TrialInfo getTrialInfo() {
		return trialInfo;
	}

	public void setTrialInfo(TrialInfo trialInfo) {
		this.trialInfo = trialInfo;
	}
}
