/*
 * Decides which ad to show and shows it: a Google Mobile Ads interstitial, video interstitial or
 * reward ad, or an in-house self-ad screen built from a remotely fetched config. showAd is the
 * entry point; it picks a type from the caller, the Firebase config via getAdTypeFromFirebase, or
 * the trial day count from isExtendRemainDays, then hands off to an ad controller. Failure
 * callbacks fall back to other ad types. The public static flags mIsAdmobShown and
 * mIsSelfAdActivityOpened are shared by every call and stop a second ad from opening while one is
 * on screen. Self-ads download their image or video files through FirebaseStorageController and
 * open SelfAdActivity only once a usable file is cached.
 */
package com.velnedor.edgepeoplepro.mobileads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velnedor.edgepeoplepro.Constants;
import com.velnedor.edgepeoplepro.ConstantsTrial;
import com.velnedor.edgepeoplepro.activity.SelfAdActivity;
import com.velnedor.edgepeoplepro.controller.Controller;
import com.velnedor.edgepeoplepro.database.AppPreferences;
import com.velnedor.edgepeoplepro.database.AppPreferencesTrial;
import com.velnedor.edgepeoplepro.firebase.AppConfigsTrial;
import com.velnedor.edgepeoplepro.firebase.FirebaseStorageController;
import com.velnedor.edgepeoplepro.model.AdmobAndTrialInfo;
import com.velnedor.edgepeoplepro.model.ModelSelfAd;
import com.velnedor.edgepeoplepro.utils.AppUtils;
import com.velnedor.edgepeoplepro.utils.BitmapUtils;
import com.velnedor.edgepeoplepro.utils.DateUtils;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Show ads based on the configuration in Firebase
 */
public class MobileAdsUtil {
    private static String TAG = "EdgePeople_MobileAdsUtil";

    /**
     * The values 0 to 2 also match the results of Random.nextInt(3) in getAdTypeFromFirebase, so
     * renumbering them changes how random picks map to ad types.
     */
    public final static int TYPE_AD_INTERSTITIAL = 0;
    public final static int TYPE_AD_INTERSTITIAL_VIDEO = 1;
    public final static int TYPE_AD_REWARD = 2;
    public final static int TYPE_AD_SELF = 3;
    /**
     * Returned by getAdTypeFromFirebase when it has already opened a self-ad; showAd's switch has
     * no case for it, so nothing more is shown.
     */
    public final static int TYPE_AD_NONE = -1;

    /**
     * Acts as a re-entry lock for showAd: set when a Mobile Ads ad is requested, cleared by
     * listener callbacks, by a failed show or by the 10 second timer.
     */
    public static boolean mIsAdmobShown = false;

    /**
     * Each holds the listener made by the latest showAd call of that type; a new call replaces it.
     */
    private static ControllerInterstitialAd.InterstitialAdListener mInterstitialAdListener;
    private static ControllerVideoInterstitialAd.VideoInterstitialAdListener mVideoInterstitialAdListener;
    private static ControllerRewardAd.RewardAdListener mRewardAdListener;

    /**
     * Created lazily on the first showAd call that needs the reset timer; the no-argument Handler
     * binds to that thread's Looper.
     */
    private static Handler mHandler;
    // Set while SelfAdActivity is open; the activity clears it when it closes.
    public static boolean mIsSelfAdActivityOpened = false;

    /**
     * Always true; the flags and remote config below decide whether ads actually appear.
     */
    public static boolean hasMobileAds() {
        return true;
    }

    /**
     * Does nothing unless the build flag and the remote admob switch both allow it; with no remote
     * config yet, isAdmobEnabled reports true.
     */
    public static void initMobileAds(Context context) {
        if (ConstantsTrial.IS_FREE_AND_ADMOB_VERSION && isAdmobEnabled()) {
            Log.i(TAG, "initMobileAds() start");
            // The callback only tracks adapters whose state is NOT_READY or READY, and the
            // completion broadcast below is sent even when the status or its map is null.
            MobileAds.initialize(context, initializationStatus -> {
                if (initializationStatus != null) {
                    final Map<String, AdapterStatus> adapterStatusMap = initializationStatus.getAdapterStatusMap();
                    if (adapterStatusMap != null) {
                        final Collection<AdapterStatus> adapterStatuses = adapterStatusMap.values();
                        if (adapterStatuses != null && adapterStatuses.size() > 0) {
                            for (AdapterStatus adapterStatus : adapterStatuses) {
                                if (null == adapterStatus) {
                                    continue;
                                }
                                AdapterStatus.State state = adapterStatus.getInitializationState();
                                if (state == AdapterStatus.State.NOT_READY) {
                                    Log.i(TAG, "initMobileAds() State.NOT_READY");
                                    Controller.trackAppByFirebase(context, "mobile_ads_init_fail");
                                } else if (state == AdapterStatus.State.READY) {
                                    Log.i(TAG, "initMobileAds() State.READY");
                                    Controller.trackAppByFirebase(context, "mobile_ads_init_success");
                                }
                            }
                        }
                    }
                }

                (new Handler()).postDelayed(() -> {
                    // Sent two seconds after initialization finishes, whatever the adapter states
                    // were, so receivers hear about completion even when an adapter failed.
                    Intent i = new Intent();
                    i.setAction("com.velnedor.edgepeoplefreetrial.ACTION_MOBILE_ADS_INITIALIZE_COMPLETE");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(i);
                }, 2000);
            });

            // Set test device ID.
            List<String> testDeviceIds = new ArrayList<>();
            // The test device list is applied after initialize has been called, and
            // toBuilder().build() passes on an identical copy of the configuration.
            testDeviceIds.add(ConstantsTrial.TEST_DEVICE_ID);
            RequestConfiguration.Builder builder = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds);
            RequestConfiguration requestConfiguration = builder.build();
            MobileAds.setRequestConfiguration(requestConfiguration.toBuilder().build());
        }
    }

    /**
     * Pass TYPE_AD_NONE to let the remote config choose; needTrial lets an exhausted trial force a
     * reward ad or a self-ad instead.
     */
    public static void showAd(final Activity activity, int defaultAdType, boolean needTrial) {
        Log.d(TAG, "showAd() defaultAdType: " + defaultAdType + ", mIsAdmobShown: " + mIsAdmobShown);
        // A null activity or disabled admob also clears the lock, so a stale flag cannot block
        // later calls.
        if (null == activity) {
            mIsAdmobShown = false;
            return;
        }
        if (!isAdmobEnabled()) {
            mIsAdmobShown = false;
            return;
        }
        // A call made while an ad is already pending is counted as a duplicate and dropped rather
        // than queued.
        if (mIsAdmobShown) {
            Controller.trackAppByFirebase(activity, "count_duplicated_show_ad", new Bundle());
            Log.e(TAG, "showAd() duplicated ad");
            return;
        }

        int adType = defaultAdType;
        // getAdTypeFromFirebase may already open a self-ad here; the trial check below can still
        // replace its TYPE_AD_NONE result.
        if (defaultAdType == TYPE_AD_NONE) {
            adType = getAdTypeFromFirebase(activity);
        }
        // isExtendRemainDays writes the day count back to preferences, so it runs on every call
        // with an activity and admob enabled, even when needTrial is false.
        if (isExtendRemainDays(activity) && needTrial) {
            if (isAdmobLimited()) {
                Log.e(TAG, "showAd() need extend days => admob is limited => show self-ad");
                adType = TYPE_AD_SELF;
            } else {
                Log.e(TAG, "showAd() need extend days => show reward ad");
                adType = TYPE_AD_REWARD;
            }
        }
        Log.d(TAG, "showAd() adType: " + adType);
        switch (adType) {
            case TYPE_AD_INTERSTITIAL:
                // The lock is set before showing so that a listener callback firing during showAd
                // clears it afterwards rather than being overwritten.
                mIsAdmobShown = true;
                // Each call makes its own listener, so a fallback from onAdFailed opens the
                // self-ad on this call's activity.
                mInterstitialAdListener = new ControllerInterstitialAd.InterstitialAdListener() {
                    @Override
                    public void onFinish() {
                        Log.d(TAG, "InterstitialAdListener.onFinish() full-screen ad");
                        mIsAdmobShown = false;
                    }

                    @Override
                    public void onAdLoaded() {
                        Log.d(TAG, "InterstitialAdListener.onAdLoaded() full-screen ad");
                    }

                    @Override
                    public void onAdFailed() {
                        Log.d(TAG, "InterstitialAdListener.onAdFailed() full-screen ad");
                        showSelfAd(activity, false, false);
                        mIsAdmobShown = false;
                    }
                };
                // The interstitial controller is a shared instance, so setting the listener
                // replaces the one from any earlier call.
                ControllerInterstitialAd.getInstance().setListener(mInterstitialAdListener);
                boolean isShowed = ControllerInterstitialAd.getInstance().showAd(activity);
                Log.d(TAG, "showAd() TYPE_AD_INTERSTITIAL: " + isShowed);
                // A show that is refused at once ends the lock here, because no listener callback
                // will follow.
                if (!isShowed) {
                    mIsAdmobShown = false;
                }
                break;
            case TYPE_AD_INTERSTITIAL_VIDEO:
                mIsAdmobShown = true;
                mVideoInterstitialAdListener = new ControllerVideoInterstitialAd.VideoInterstitialAdListener() {
                    @Override
                    public void onFinish() {
                        Log.d(TAG, "VideoInterstitialAdListener.onFinish() full-screen ad");
                        mIsAdmobShown = false;
                    }

                    @Override
                    public void onAdLoaded() {
                        Log.d(TAG, "VideoInterstitialAdListener.onAdLoaded() full-screen ad");
                    }

                    @Override
                    public void onAdFailed() {
                        Log.d(TAG, "VideoInterstitialAdListener.onAdFailed() full-screen ad");
                        // The video fallback passes isVideoAdOnly true, so the self-ad opens only
                        // when a cached video with its thumbnail exists.
                        showSelfAd(activity, true, false);
                        mIsAdmobShown = false;
                    }
                };
                ControllerVideoInterstitialAd.getInstance().setListener(mVideoInterstitialAdListener);
                isShowed = ControllerVideoInterstitialAd.getInstance().showAd(activity);
                Log.d(TAG, "showAd() TYPE_AD_INTERSTITIAL_VIDEO: " + isShowed);
                if (!isShowed) {
                    mIsAdmobShown = false;
                }
                break;
            case TYPE_AD_REWARD:
                // The reward path makes a new ControllerRewardAd each time instead of using a
                // shared instance.
                if (activity instanceof Activity) {
                    mIsAdmobShown = true;
                    mRewardAdListener = new ControllerRewardAd.RewardAdListener() {
                        @Override
                        public void onFinish() {
                            Log.d(TAG, "InterstitialAdListener.onFinish() reward ad");
                            mIsAdmobShown = false;
                        }

                        @Override
                        public void onAdLoaded() {
                            Log.d(TAG, "InterstitialAdListener.onAdLoaded() reward ad");
                        }

                        @Override
                        public void onAdFailed() {
                            Log.d(TAG, "InterstitialAdListener.onAdFailed() reward ad");
                            // The lock must be cleared before the recursive call, or that call
                            // would see a duplicate and return; needTrial false stops the trial
                            // check from turning it back into a reward ad.
                            mIsAdmobShown = false;
                            // show interstitial video ad if reward ad is failed
                            showAd(activity, TYPE_AD_INTERSTITIAL_VIDEO, false);
                        }
                    };
                    ControllerRewardAd controllerRewardAd = new ControllerRewardAd();
                    controllerRewardAd.setListener(mRewardAdListener);
                    isShowed = controllerRewardAd.showAd(activity);
                    Log.d(TAG, "showAd() TYPE_AD_REWARD: " + isShowed);
                    if (!isShowed) {
                        mIsAdmobShown = false;
                    }
                }
                break;
            case TYPE_AD_SELF:
                // The self-ad path never sets mIsAdmobShown, so no reset timer is scheduled for
                // it.
                showSelfAd(activity, false, false);
                break;
        }
        // Safety timeout: if a listener never reports finish or failure, the lock clears after 10
        // seconds, for example an ad shown at 0 s with no callback is unlocked at 10 s.
        if (mIsAdmobShown) {
            if (null == mHandler) {
                mHandler = new Handler();
            }
            // Removing every pending callback first leaves only the newest timer, so an earlier
            // call's timer cannot clear the lock early.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIsAdmobShown = false;
                }
            }, 10 * 1000);
        }
    }

    /**
     * Maps the remote admob type to a local ad type; when the config, its admob info or a known
     * type is missing, the result stays TYPE_AD_INTERSTITIAL.
     */
    private static int getAdTypeFromFirebase(Context context) {
        int adType = TYPE_AD_INTERSTITIAL;
        AdmobAndTrialInfo info = AppConfigsTrial.getInstance().getAdmobAndTrialInfo();
        if (info != null && info.getAdmobInfo() != null) {
            AdmobAndTrialInfo.AdmobInfo admobInfo = info.getAdmobInfo();
            Log.d(TAG, "getAdTypeFromFirebase() type: " + admobInfo.type);
            switch (admobInfo.type) {
                case AdmobAndTrialInfo.AdmobInfo.TYPE_INTERSTITIAL_AD:
                    adType = TYPE_AD_INTERSTITIAL;
                    break;
                case AdmobAndTrialInfo.AdmobInfo.TYPE_INTERSTITIAL_AD_VIDEO:
                    adType = TYPE_AD_INTERSTITIAL_VIDEO;
                    break;
                case AdmobAndTrialInfo.AdmobInfo.TYPE_SELF_AD:
                    // Type 2 is the self-ad. When it opens, no other ad is shown; otherwise an
                    // interstitial is shown instead.
                    if (admobInfo.isSelfAdEnable && showSelfAd(context, false, false)) {
                        // A self-ad that could not be opened, or one whose files are still
                        // downloading, leaves the interstitial default in place.
                        adType = TYPE_AD_NONE;
                    }
                    break;
                case AdmobAndTrialInfo.AdmobInfo.TYPE_RANDOM:
                    Random random = new Random();
                    // nextInt(3) yields 0 (interstitial), 1 (video) or 2 (self-ad). A 2 opens the
                    // self-ad when it is enabled and then shows no other ad; otherwise it becomes
                    // an interstitial.
                    int numberRandom = random.nextInt(3);
                    Log.d(TAG, "getAdTypeFromFirebase() TYPE_RANDOM: " + numberRandom);
                    // TYPE_AD_REWARD is compared only because its value is 2; a random pick
                    // therefore never yields a reward ad, only 0, 1 or TYPE_AD_NONE.
                    if (numberRandom == TYPE_AD_REWARD) {
                        if (!admobInfo.isSelfAdEnable || !showSelfAd(context, false, false)) {
                            numberRandom = TYPE_AD_INTERSTITIAL;
                        } else {
                            numberRandom = TYPE_AD_NONE;
                        }
                    }
                    adType = numberRandom;
                    break;
            }
        }
        Log.d(TAG, "getAdTypeFromFirebase() ret: " + adType);
        return adType;
    }

    /**
     * Returns true only when the self-ad screen was opened during this call; when no file is
     * cached yet it returns false, but a download finishing later may still open it.
     */
    public static boolean showSelfAd(Context context, boolean isVideoAdOnly, boolean isNeedTrial) {
        boolean isShow = false;
        // A missing remote config does not block the self-ad; only a config that reports the trial
        // disabled does.
        if (isNeedTrial) {
            AdmobAndTrialInfo info = AppConfigsTrial.getInstance().getAdmobAndTrialInfo();
            if (info != null && !info.isTrialEnabled()) {
                Log.e(TAG, "showSeflAd() not trial version");
                return false;
            }
        }
        // Nothing is re-downloaded or reopened while the screen is already up.
        if (mIsSelfAdActivityOpened) {
            Log.d(TAG, "showSelfAd() showed");
            return false;
        }
        // A fresh remote config is saved so that later calls can fall back to it when the remote
        // copy is not available.
        ModelSelfAd selfAdInfo = AppConfigsTrial.getInstance().getSelfAdInfo();
        if (selfAdInfo == null) {
            Log.d(TAG, "showSelfAd() can't get AdInfo from Firebase");
            selfAdInfo = (ModelSelfAd) AppPreferencesTrial.readSharedReferenceObject_SelfAdInfo(
                    context,
                    "com.velnedor.edgepeoplefreetrial.KEY_STRING_SELF_AD_INFO",
                    ModelSelfAd.class);
        } else {
            Log.d(TAG, "showSelfAd() get AdInfo from Firebase");
            AppPreferences.writeSharedPreferenceObject(context, "com.velnedor.edgepeoplefreetrial.KEY_STRING_SELF_AD_INFO", selfAdInfo);
        }
        if (selfAdInfo != null && selfAdInfo.isEnable()) {
            ArrayList<ModelSelfAd.AdInfo> adInfoList = selfAdInfo.getAdInfoList();
            if (adInfoList != null && adInfoList.size() > 0) {
                ModelSelfAd.AppInfo appInfo = selfAdInfo.getAppInfo();
                // The promoted app's icon download starts here and runs in the background; nothing
                // waits for its result.
                if (appInfo != null && appInfo.getAppIconFileName() != null) {
                    if (!BitmapUtils.isFileExisted(context, appInfo.getAppIconFileName())) {
                        loadFile(context, appInfo.getAppIconFileName());
                    }
                }
                // When the promoted app is already installed the method stops before downloading
                // or showing any ad file.
                if (appInfo != null && appInfo.getPackageName() != null
                        && AppUtils.isAppInstalled(context, appInfo.getPackageName())) {
                    Log.d(TAG, "showSelfAd() app is installed");
                    return false;
                }

                // Check whether any ad's file exist in cache or not
                boolean isAdFileNameExisted = false;
                for (ModelSelfAd.AdInfo adInfo: adInfoList) {
                    if (adInfo != null && adInfo.getFileName() != null) {
                        if (BitmapUtils.isFileExisted(context, adInfo.getFileName())) {
                            isAdFileNameExisted = true;
                            break;
                        }
                    }
                }
                // Recorded before any download starts, so the callbacks in loadAd know whether
                // this call could show a cached ad itself; if none was cached, the first
                // successful download opens the screen instead.
                Log.d(TAG, "showSelfAd() isAdFileNameExisted: " + isAdFileNameExisted);

                // delete files of removed ads, load missing files of the others
                for (ModelSelfAd.AdInfo adInfo: adInfoList) {
                    // Ads marked for deletion have their cached files removed; the rest are
                    // downloaded when a file is missing, and a video needs both its video file and
                    // its thumbnail.
                    if (adInfo == null) {
                        continue;
                    }

                    if (adInfo.isDelete()) {
                        Log.d(TAG, "showSelfAd() delete ad: " + adInfo.getFileName() + ", thumb: " + adInfo.getThumbnailFileName());
                        if (adInfo.getFileName() != null) {
                            BitmapUtils.deleteBitmapInLocal(context, adInfo.getFileName());
                        }
                        if (adInfo.getThumbnailFileName() != null) {
                            BitmapUtils.deleteBitmapInLocal(context, adInfo.getThumbnailFileName());
                        }
                    } else {
                        if (adInfo.getType() == ModelSelfAd.AdInfo.TYPE_AD_VIDEO) {
                            if (!BitmapUtils.isFileExisted(context, adInfo.getFileName())
                                    || !BitmapUtils.isFileExisted(context, adInfo.getThumbnailFileName())) {
                                Log.d(TAG, "showSelfAd() load video ad: " + adInfo.getFileName());
                                loadAd(context, selfAdInfo, adInfo, isAdFileNameExisted);
                            } else {
                                Log.d(TAG, "showSelfAd() video file existed: " + adInfo.getFileName() + ", thumb: " + adInfo.getThumbnailFileName());
                            }
                        } else {
                            if (!BitmapUtils.isFileExisted(context, adInfo.getFileName())) {
                                Log.d(TAG, "showSelfAd() load image ad: " + adInfo.getFileName());
                                loadAd(context, selfAdInfo, adInfo, isAdFileNameExisted);
                            } else {
                                Log.d(TAG, "showSelfAd() image file existed: " + adInfo.getFileName());
                            }
                        }
                    }
                }

                // check if ad's file is existed
                for (ModelSelfAd.AdInfo adInfo: adInfoList) {
                    // A video ad counts only when both its files are cached; an image ad counts
                    // only when isVideoAdOnly is false.
                    if (adInfo != null && !adInfo.isDelete()) {
                        if (adInfo.getType() == ModelSelfAd.AdInfo.TYPE_AD_VIDEO) {
                            if (BitmapUtils.isFileExisted(context, adInfo.getFileName())
                                    && BitmapUtils.isFileExisted(context, adInfo.getThumbnailFileName())) {
                                isShow = true;
                                break;
                            }
                        } else {
                            if (BitmapUtils.isFileExisted(context, adInfo.getFileName())) {
                                if (!isVideoAdOnly) {
                                    isShow = true;
                                    break;
                                }
                            }
                        }
                    }
                }
                Log.d(TAG, "showSelfAd() isShowAd: " + isShow);

                // Files downloaded in the loop above usually finish later, so this check sees only
                // files that were cached already.
                if (isShow) {
                    openSelfAdActivity(context, selfAdInfo);
                }
            } else {
                Log.d(TAG, "showSelfAd() adInfLost: " + (selfAdInfo.getAdInfoList() != null ? selfAdInfo.getAdInfoList().size() : null));
            }
        } else {
            Log.d(TAG, "showSelfAd() selfAdInfo: " + (selfAdInfo != null ? selfAdInfo.isEnable() : null));
        }

        return isShow;
    }

    /**
     * Sends the model to SelfAdActivity as a serializable extra and raises mIsSelfAdActivityOpened
     * only after startActivity returns without an exception.
     */
    private static void openSelfAdActivity(Context context, ModelSelfAd selfAdInfo) {
        // While the activity is open, every later self-ad request returns early.
        if (mIsSelfAdActivityOpened) {
            Log.d(TAG, "openSelfAdActivity() SelfAd ");
            return;
        }

        try {
            Intent intent = new Intent(context, SelfAdActivity.class);
            // NEW_TASK is required because the context may be a non-activity context, such as one
            // captured by a download callback.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putSerializable(SelfAdActivity.KEY_STRING_SELF_AD_INFO, selfAdInfo);
            intent.putExtras(bundle);
            context.startActivity(intent);
            // When startActivity throws, the flag stays false, so a later request can try again.
            mIsSelfAdActivityOpened = true;
            Log.d(TAG, "openSelfAdActivity() success");
        } catch (Exception e) {
            Log.e(TAG, "openSelfAdActivity() exp: " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Starts the download of one ad's files with its own storage controller; the listener captures
     * isAdFileNameExisted from the caller's check.
     */
    private static void loadAd(Context context, ModelSelfAd selfAdInfo, ModelSelfAd.AdInfo adInfo, boolean isAdFileNameExisted) {
        if (context != null && adInfo != null) {
            Log.d(TAG, "loadAd() " + adInfo.getFileName() + ": " + adInfo.getType());
            FirebaseStorageController firebaseStorageController = new FirebaseStorageController(context);
            firebaseStorageController.setListener(new FirebaseStorageController.FirebaseStorageListener() {
                @Override
                public void onImageFileLoaded(Bitmap bitmap, boolean isSuccess) {
                    Log.d(TAG, "onImageFileLoaded() " + adInfo.getFileName() + ": " + isSuccess);
                    // The callbacks open the ad only when no ad file was cached at decision time
                    // and the download succeeded.
                    if (!isAdFileNameExisted && isSuccess) {
                        // Several downloads can succeed in a row; the flag check in
                        // openSelfAdActivity lets only the first of them open the screen.
                        openSelfAdActivity(context, selfAdInfo);
                    }
                }

                @Override
                public void onVideoFileLoaded(boolean isSuccess) {
                    Log.d(TAG, "onVideoFileLoaded() " + adInfo.getFileName() + ": " + isSuccess);
                    if (!isAdFileNameExisted && isSuccess) {
                        openSelfAdActivity(context, selfAdInfo);
                    }
                }

                @Override
                public void onNetworkConnected(boolean isConnected) {
                    Log.d(TAG, "onNetworkConnected() isConnected: " + isConnected);
                }
            });
            // Image ads fetch one file; a video ad fetches its thumbnail with false and then its
            // video file with true.
            if (adInfo.getType() == ModelSelfAd.AdInfo.TYPE_AD_IMAGE) {
                firebaseStorageController.loadFile(adInfo.getFileName(), false);
            } else if (adInfo.getType() == ModelSelfAd.AdInfo.TYPE_AD_VIDEO) {
                firebaseStorageController.loadFile(adInfo.getThumbnailFileName(), false);
                firebaseStorageController.loadFile(adInfo.getFileName(), true);
            }
        }
    }

    /**
     * Caches a single image file, such as the app icon, and ignores the result apart from logging
     * it.
     */
    private static void loadFile(Context context, String fileName) {
        if (context != null && fileName != null) {
            Log.d(TAG, "loadFile() " + fileName);
            FirebaseStorageController firebaseStorageController = new FirebaseStorageController(context);
            firebaseStorageController.setListener(new FirebaseStorageController.FirebaseStorageListener() {
                @Override
                public void onImageFileLoaded(Bitmap bitmap, boolean isSuccess) {
                    Log.d(TAG, "onImageFileLoaded() " + fileName + ": " + isSuccess);
                }

                @Override
                public void onVideoFileLoaded(boolean isSuccess) {
                    Log.d(TAG, "onVideoFileLoaded() " + fileName + ": " + isSuccess);
                }

                @Override
                public void onNetworkConnected(boolean isConnected) {
                    Log.d(TAG, "onNetworkConnected() isConnected: " + isConnected);
                }
            });
            firebaseStorageController.loadFile(fileName, false);
        }
    }

    /**
     * Counts down the trial days: the days that DateUtils reports since the stored panel-use time
     * are subtracted from the remaining days, and the new count is saved.
     */
    public static boolean isExtendRemainDays(Context context) {
        if (!isAdmobEnabled()) {
            return false;
        }
        long lastTimeForUsePanel = AppPreferences.getLastTimeForUsePanel(context);
        int escaledDays = 0;
        // A stored time of 0 means no earlier use, so the current time is saved and nothing is
        // subtracted this time.
        if (lastTimeForUsePanel == 0) {
            // for the first time using panel
            lastTimeForUsePanel = Calendar.getInstance().getTimeInMillis();
            AppPreferences.setLastTimeForUsePanel(context, lastTimeForUsePanel);
        } else {
            // The stored time moves to now only after whole days have been counted, so the same
            // days are not subtracted again on the next call.
            escaledDays = DateUtils.getEscapeDay(lastTimeForUsePanel);
            if (escaledDays > 0) {
                lastTimeForUsePanel = Calendar.getInstance().getTimeInMillis();
                AppPreferences.setLastTimeForUsePanel(context, lastTimeForUsePanel);
            }
            // A negative count is treated as 0 so that it cannot add days back.
            if (escaledDays < 0) {
                escaledDays = 0;
            }
        }
        int remainDays = AppPreferencesTrial.getRemainDaysForUse(context);
        if (Constants.ENABLE_DEBUGGING) {
            Log.d(TAG, "isExtendRemainDays remainDays: " + remainDays + ", escapled days: " + escaledDays);
        }
        // For example, 3 remaining days with 5 counted leaves -2, which is saved and makes the
        // method return true; the count can stay negative until updateRemainDays adds to it.
        remainDays -= escaledDays;
        AppPreferencesTrial.setRemainDaysForUse(context, remainDays);
        boolean isNeedExtend = remainDays <= 0;
        if (Constants.ENABLE_DEBUGGING) {
            Log.d(TAG, "isExtendRemainDays isNeedExtend: " + isNeedExtend);
        }
        return isNeedExtend;
    }

    /**
     * Add days to remainDays
     */
    public static void updateRemainDays(Context context, int addedDays) {
        // Adds to the stored count without a floor, so a negative count such as -2 plus 3 earned
        // days becomes 1.
        int remainDays = AppPreferencesTrial.getRemainDaysForUse(context);
        remainDays += addedDays;
        AppPreferencesTrial.setRemainDaysForUse(context, remainDays);
        if (Constants.ENABLE_DEBUGGING) {
            Log.d(TAG, "updateRemainDays() earnDays: " + addedDays + " => remainDays: " + remainDays);
        }
    }

    /**
     * Reports false when no remote config has loaded.
     */
    public static boolean isAdmobLimited() {
        AdmobAndTrialInfo admobAndTrialInfo = AppConfigsTrial.getInstance().getAdmobAndTrialInfo();
        boolean result = admobAndTrialInfo != null ? admobAndTrialInfo.isAdmobLimited() : false;
        if (Constants.ENABLE_DEBUGGING) {
            Log.e(TAG, "isAdmobLimited() " + result);
        }
        return result;
    }

    public static boolean isAdmobEnabled() {
        AdmobAndTrialInfo admobAndTrialInfo = AppConfigsTrial.getInstance().getAdmobAndTrialInfo();
        // Unlike the limited and trial checks, this defaults to true when no remote config has
        // loaded, so ads stay enabled until the config says otherwise.
        boolean result = admobAndTrialInfo != null ? admobAndTrialInfo.isAdmobEnabled() : true;
        if (Constants.ENABLE_DEBUGGING) {
            Log.e(TAG, "isAdmobEnabled() " + result);
        }
        return result;
    }

    /**
     * Reports false when no remote config has loaded.
     */
    public static boolean isTrialEnabled() {
        AdmobAndTrialInfo admobAndTrialInfo = AppConfigsTrial.getInstance().getAdmobAndTrialInfo();
        boolean result = admobAndTrialInfo != null ? admobAndTrialInfo.isTrialEnabled() : false;
        if (Constants.ENABLE_DEBUGGING) {
            Log.e(TAG, "isTrialEnabled() " + result);
        }
        return result;
    }
}
