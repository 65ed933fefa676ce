/*
 * Reads trial and advertising settings stored as JSON in Firebase Remote Config and turns them
 * into model objects with Gson. Unlike AppConfigs, the constructor attaches
 * FirebaseRemoteConfig.getInstance() right away, and setFirebaseRemoteConfig can replace it later.
 * getSelfAdInfo and getAdmobAndTrialInfo each parse one key, and getTrialDaysForUse builds on
 * getAdmobAndTrialInfo. The two generate methods fill in sample model objects and serialize them
 * with Gson, so their output has the same shape the parsers read back.
 */
package com.velnedor.edgepeoplepro.firebase;

import android.util.Log;

import com.velnedor.edgepeoplepro.Constants;
import com.velnedor.edgepeoplepro.ConstantsTrial;
import com.velnedor.edgepeoplepro.model.AdmobAndTrialInfo;
import com.velnedor.edgepeoplepro.model.ModelSelfAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;

import java.util.ArrayList;

public class AppConfigsTrial {
    private String TAG = "EdgePeople_AppConfigs";
    /**
     * Created lazily by getInstance; the constructor is public, so separate instances, each with
     * its own config reference, can also be made.
     */
    private static AppConfigsTrial mInstance;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    public static AppConfigsTrial getInstance() {
        if (mInstance == null) {
            mInstance = new AppConfigsTrial();
        }

        return mInstance;
    }

    /**
     * Attaches the default Remote Config instance so the getters work without a prior setter call.
     */
    public AppConfigsTrial() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
    }

    public FirebaseRemoteConfig getFirebaseRemoteConfig() {
        return mFirebaseRemoteConfig;
    }

    public void setFirebaseRemoteConfig(FirebaseRemoteConfig firebaseRemoteConfig) {
        mFirebaseRemoteConfig = firebaseRemoteConfig;
    }

    private static final String SELF_AD_INFO = "self_ad_info";
    /**
     * Parses the self_ad_info key into ModelSelfAd, returning null when no config is attached.
     * Malformed JSON makes Gson throw, and nothing here catches it, so the exception reaches the
     * caller. The debug block below only logs and does not change the result.
     */
    public ModelSelfAd getSelfAdInfo() {
        if (mFirebaseRemoteConfig == null) {
            return null;
        }
        String json = mFirebaseRemoteConfig.getString(SELF_AD_INFO);
        if (Constants.ENABLE_DEBUGGING) {
            Log.d(TAG, "getSelfAdInfo() json: " + json);
        }
        ModelSelfAd selfAd = new Gson().fromJson(json, ModelSelfAd.class);
        if (Constants.ENABLE_DEBUGGING) {
            if (selfAd != null) {
                Log.d(TAG, "getSelfAdInfo() isEnable: " + selfAd.isEnable() + ", type: " + selfAd.getTypeAd());
                // App info is logged only inside this branch, so it is not logged when the ad list
                // is null even if app info is present.
                if (selfAd.getAdInfoList() != null) {
                    ModelSelfAd.AppInfo appInfo = selfAd.getAppInfo();
                    if (appInfo != null) {
                        Log.d(TAG, "getSelfAdInfo() appInfo: "
                                + appInfo.getAppName() + ", pk: "
                                + appInfo.getPackageName()
                                + ", icon: " + appInfo.getAppIconFileName()
                                + ", rate: " + appInfo.getRate()
                                + ", user download: " + appInfo.getUserDownloaded());
                    }
                    ArrayList<ModelSelfAd.AdInfo> list = selfAd.getAdInfoList();
                    Log.d(TAG, "getSelfAdInfo() adInfoList: " + list.size());
                    for (ModelSelfAd.AdInfo info : list) {
                        // Null entries, such as a null element in the JSON array, are skipped
                        // rather than dereferenced.
                        if (info == null) {
                            continue;
                        }
                        Log.d(TAG, "getSelfAdInfo() adInfo: "
                                + info.getType() + ", file: " + info.getFileName()
                                + ", thumb: " + info.getThumbnailFileName()
                                + ", isDelete: " + info.isDelete()
                                + ", isForceWatchFull: " + info.isForceWatchFull());
                    }
                } else {
                    Log.d(TAG, "getSelfAdInfo() adInfoList is null");
                }

            } else {
                Log.d(TAG, "getSelfAdInfo() object is null");
            }
        }
        return selfAd;
    }

    /**
     * Serializes any object with Gson; a null argument returns Java null rather than the text
     * "null".
     */
    public static String generateJson(Object object) {
        if (object == null) {
            return null;
        }
        return new Gson().toJson(object);
    }

    /**
     * Builds a fixed sample: enabled, ad type 2, one app-info block, and two entries, first an
     * image, then a video with a thumbnail that must be watched in full. It returns the result as
     * JSON.
     */
    public String generateSelfAdInfo() {
        ModelSelfAd selfInfoAd = new ModelSelfAd();
        selfInfoAd.setEnable(true);
        selfInfoAd.setTypeAd(2);

        ModelSelfAd.AppInfo appInfo = new ModelSelfAd.AppInfo();
        appInfo.setAppName("Control Center");
        appInfo.setPackageName("com.velnedor.controlcenter");
        appInfo.setAppIconFileName("control_center_icon.png");
        appInfo.setRate("4.5");
        appInfo.setUserDownloaded("10k+");
        selfInfoAd.setAppInfo(appInfo);

        ArrayList<ModelSelfAd.AdInfo> adInfoList = new ArrayList<>();
        ModelSelfAd.AdInfo adInfo = new ModelSelfAd.AdInfo();
        adInfo.setType(ModelSelfAd.AdInfo.TYPE_AD_IMAGE);
        adInfo.setDelete(false);
        adInfo.setFileName("control_center_ad_image_1.jpg");

        ModelSelfAd.AdInfo adInfo2 = new ModelSelfAd.AdInfo();
        adInfo2.setType(ModelSelfAd.AdInfo.TYPE_AD_VIDEO);
        adInfo2.setDelete(false);
        adInfo2.setFileName("control_center_ad_video_2.mp4");
        adInfo2.setThumbnailFileName("control_center_ad_video_thumb_2.png");
        adInfo2.setForceWatchFull(true);

        adInfoList.add(adInfo);
        adInfoList.add(adInfo2);
        selfInfoAd.setAdInfoList(adInfoList);

        return new Gson().toJson(selfInfoAd);
    }

    private static final String ADMOB_TRIAL_INFO = "admob_trial_info";
    private static final String ADMOB_TRIAL_INFO_V2 = "admob_trial_info_v2";

    /**
     * Reads only the v2 key and parses it into AdmobAndTrialInfo. It returns null without a config
     * or when the read gives null, and malformed JSON makes Gson throw to the caller.
     */
    public AdmobAndTrialInfo getAdmobAndTrialInfo() {
        if (mFirebaseRemoteConfig == null) {
            return null;
        }
        String json = mFirebaseRemoteConfig.getString(ADMOB_TRIAL_INFO_V2);
        if (Constants.ENABLE_DEBUGGING) {
            Log.d(TAG, "getAdmobAndTrialInfo() json: " + json);
        }
        if (json == null) {
            return null;
        }
        AdmobAndTrialInfo admobAndTrialInfo = new Gson().fromJson(json, AdmobAndTrialInfo.class);
        if (Constants.ENABLE_DEBUGGING) {
            if (admobAndTrialInfo != null) {
                Log.d(TAG, "getAdmobAndTrialInfo() isAdmobEnabled: "
                        + admobAndTrialInfo.isAdmobEnabled()
                        + ", isTrialEnabled: " + admobAndTrialInfo.isTrialEnabled()
                        + ", isAdmobLimited: " + admobAndTrialInfo.isAdmobLimited()
                        + ", extra: " + admobAndTrialInfo.getExtra());
                AdmobAndTrialInfo.AdmobInfo admobInfo = admobAndTrialInfo.getAdmobInfo();
                if (admobInfo != null) {
                    Log.d(TAG, "getVersionInfo() type: " + admobInfo.type
                            + ", earned days full ad: " + admobInfo.earnedDays_InterstitialAd
                            + ", earned days video full ad: " + admobInfo.earnedDays_VideoInterstitialAd
                            + ", earned days reward ad: " + admobInfo.earnedDays_RewardAd
                            + ", force watch full video: " + admobInfo.isForceFullWatchRewardAd
                            + ", enable Self-ad: " + admobInfo.isSelfAdEnable
                            + ", extra: " + admobInfo.extra);
                }
                AdmobAndTrialInfo.TrialInfo trialInfo = admobAndTrialInfo.getTrialInfo();
                if (trialInfo != null) {
                    Log.d(TAG, "getAdmobAndTrialInfo() trialDays: " + trialInfo.trialDays
                            + ", extra: " + trialInfo.extra);
                }
            } else {
                Log.d(TAG, "getAdmobAndTrialInfo() object is null");
            }
        }
        return admobAndTrialInfo;
    }

    /**
     * Builds a sample with the random ad type, zero earned days for both interstitial kinds,
     * reward-ad days taken from ConstantsTrial, forced full watching and self ads on. It also sets
     * admob enabled and not limited, and 15 trial days with the trial itself disabled.
     */
    public String generateAdmobAndTrialInfo() {
        AdmobAndTrialInfo admobAndTrialInfo = new AdmobAndTrialInfo();
        AdmobAndTrialInfo.AdmobInfo admobInfo = new AdmobAndTrialInfo.AdmobInfo();
        admobInfo.type = AdmobAndTrialInfo.AdmobInfo.TYPE_RANDOM;
        admobInfo.earnedDays_InterstitialAd = 0;
        admobInfo.earnedDays_VideoInterstitialAd = 0;
        admobInfo.earnedDays_RewardAd = ConstantsTrial.DAYS_FOR_WATCHING_REWARD_AD;
        admobInfo.earnedDays_FailedRewardAd = ConstantsTrial.DAYS_FOR_FAILED_REWARD_AD;
        admobInfo.isForceFullWatchRewardAd = true;
        admobInfo.isSelfAdEnable = true;
        // The Java string "null" is serialized as the quoted text "null", not as a JSON null.
        admobInfo.extra = "null";

        AdmobAndTrialInfo.TrialInfo trialInfo = new AdmobAndTrialInfo.TrialInfo();
        trialInfo.trialDays = 15;
        trialInfo.extra = "null";

        admobAndTrialInfo.setAdmobEnabled(true);
        admobAndTrialInfo.setAdmobLimited(false);
        admobAndTrialInfo.setTrialEnabled(false);
        admobAndTrialInfo.setExtra("null");
        admobAndTrialInfo.setAdmobInfo(admobInfo);
        admobAndTrialInfo.setTrialInfo(trialInfo);

        String json = new Gson().toJson(admobAndTrialInfo);
        if (Constants.ENABLE_DEBUGGING) {
            Log.d(TAG, "generateAdmobAndTrialInfo() json: " + json);
        }
        return json;
    }

    /**
     * Starts from ConstantsTrial.TRIAL_DAYS_FOR_USE and replaces it with the remote trialDays
     * whenever the parsed info has a trial section. For example, a remote trialDays of 15 returns
     * 15, and no config returns the constant. The trial-enabled flag is not consulted.
     */
    public int getTrialDaysForUse() {
        int days = ConstantsTrial.TRIAL_DAYS_FOR_USE;
        if (mFirebaseRemoteConfig != null) {
            AdmobAndTrialInfo admobAndTrialInfo = getAdmobAndTrialInfo();
            // Exceptions from parsing inside getAdmobAndTrialInfo are not caught here, so they
            // propagate to this method's caller.
            if (admobAndTrialInfo != null && admobAndTrialInfo.getTrialInfo() != null) {
                days = admobAndTrialInfo.getTrialInfo().trialDays;
            }
        }
        if (Constants.ENABLE_DEBUGGING) {
            Log.d(TAG, "getTrialDaysForUse() " + days);
        }
        return days;
    }
}
