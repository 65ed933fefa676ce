/*
 * Loads a rewarded ad through the Google Mobile Ads SDK, shows it as soon as it arrives, and
 * grants extra trial days through MobileAdsUtil, reporting events to Firebase through Controller
 * and to one optional listener. showAd starts a load only when no ad is held, and onAdLoaded calls
 * showRewardAd. showRewardAd attaches the full-screen callback and shows the ad with a reward
 * handler that records the earned amount. A dismissal goes to handleRewardedAdClosed, which
 * decides whether days are added. A load or show failure goes to handleFailedAd, which grants a
 * fallback number of days.
 */
package com.velnedor.edgepeoplepro.mobileads;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.velnedor.edgepeoplepro.Constants;
import com.velnedor.edgepeoplepro.ConstantsTrial;
import com.velnedor.edgepeoplepro.R;
import com.velnedor.edgepeoplepro.controller.Controller;
import com.velnedor.edgepeoplepro.firebase.AppConfigsTrial;
import com.velnedor.edgepeoplepro.model.AdmobAndTrialInfo;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class ControllerRewardAd {
    private String TAG = "EdgePeople_RewardAd";

    private String UNIT_ID_FOR_REWARD_AD = "YOUR_REWARD_AD_UNIT_ID";
    private String TEST_UNIT_ID_FOR_REWARD_AD = "ca-app-pub-3940256099942544/5224354917";

    private Activity mActivity;
    private RewardedAd mRewardedAd = null;

    private RewardAdListener mListener;

    /**
     * Threshold compared with the earned amount to decide whether the full-watch toast appears.
     */
    private int MAX_REWARD_AMOUNT = 10;
    /**
     * Written by the reward callback passed to show and read in handleRewardedAdClosed.
     */
    private int mEarnedRewardAmount = 0;


    /**
     * Set while a load is pending; showAd guards only on mRewardedAd, not on this flag.
     */
    boolean isLoading = false;


    /**
     * Always returns true, even when an ad is already held and no load is started.
     */
    public boolean showAd(Activity activity) {
        if (mRewardedAd == null) {
            mActivity = activity;
            isLoading = true;
            AdRequest adRequest = new AdRequest.Builder().build();
            if (Constants.ENABLE_DEBUGGING) {
                Log.d(TAG, "showAd() isTestDevice: " + adRequest.isTestDevice(activity));
            }
            // Loads with mActivity, which was assigned just above.
            RewardedAd.load(mActivity, getAdUnitId(), adRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.d(TAG, "onAdFailedToLoad() " + loadAdError.getMessage());
                    mRewardedAd = null;
                    isLoading = false;

                    // A load failure can still grant days through handleFailedAd and ends with
                    // onAdFailed; the listener gets no onFinish on this path.
                    handleFailedAd(activity);

                    Controller.trackAppByFirebase(activity, "count_reward_ad_failed_to_load", new Bundle());
                }

                @Override
                public void onAdLoaded(RewardedAd rewardedAd) {
                    Log.d(TAG, "onAdLoaded()");
                    mRewardedAd = rewardedAd;
                    isLoading = false;

                    if (mListener != null) {
                        mListener.onAdLoaded();
                    }
                    // The ad is shown as soon as it loads, before the loaded event is logged.
                    showRewardAd();

                    Controller.trackAppByFirebase(mActivity, "count_reward_ad_loaded", new Bundle());
                }
            });
        }

        return true;
    }

    private String getAdUnitId() {
        return ConstantsTrial.IS_TESTING_ADMOB ? TEST_UNIT_ID_FOR_REWARD_AD : UNIT_ID_FOR_REWARD_AD;
    }

    private void showRewardAd() {
        // Returns without showing anything or notifying the listener when no ad is held.
        if (mRewardedAd == null) {
            Log.d(TAG, "The rewarded ad wasn't ready yet.");
            return;
        }

        // Attached before show so that dismissal and show failure reach their handlers.
        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                Log.d(TAG, "onAdShowedFullScreenContent");
                Controller.trackAppByFirebase(mActivity, "count_reward_ad_opened", new Bundle());
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Log.d(TAG, "onAdFailedToShowFullScreenContent");
                // Clearing the ad lets the next showAd start a new load.
                mRewardedAd = null;
                Controller.trackAppByFirebase(mActivity, "count_reward_ad_failed_to_show", new Bundle());

                handleFailedAd(mActivity);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Cleared before handling so that a showAd made from the listener's onFinish can
                // load again.
                mRewardedAd = null;
                Log.d(TAG, "onAdDismissedFullScreenContent");
                handleRewardedAdClosed(mActivity);
                Controller.trackAppByFirebase(mActivity, "count_reward_ad_closed", new Bundle());
            }
        });

        // The reward handler stores the granted amount, which handleRewardedAdClosed later
        // compares with MAX_REWARD_AMOUNT.
        mRewardedAd.show(mActivity, rewardItem -> {
            Log.d("TAG", "The user earned the reward.");
            Controller.trackAppByFirebase(mActivity, "count_reward_ad_earned", new Bundle());
            mEarnedRewardAmount = rewardItem.getAmount();
        });
    }

    /**
     * Grants earnedDays_FailedRewardAd from the remote config, or
     * ConstantsTrial.DAYS_FOR_FAILED_REWARD_AD when the config or its admob section is missing, so
     * a failure can still extend the trial. Only a positive count is applied, and the listener
     * then gets onAdFailed.
     */
    private void handleFailedAd(Activity activity) {
        AdmobAndTrialInfo adInfo = AppConfigsTrial.getInstance().getAdmobAndTrialInfo();
        AdmobAndTrialInfo.AdmobInfo admobInfo =
                adInfo != null && adInfo.getAdmobInfo() != null ? adInfo.getAdmobInfo() : null;

        int earnDays = admobInfo != null ? admobInfo.earnedDays_FailedRewardAd : ConstantsTrial.DAYS_FOR_FAILED_REWARD_AD;

        if (Constants.ENABLE_DEBUGGING) {
            Log.d(TAG, "handleFailedAd() earnDays: " + earnDays);
        }

        if (earnDays > 0) {
            MobileAdsUtil.updateRemainDays(activity, earnDays);
        }

        if (mListener != null) {
            mListener.onAdFailed();
        }
    }

    /**
     * When MobileAdsUtil.isExtendRemainDays says no, it only calls onFinish and grants nothing;
     * otherwise it adds earnedDays_RewardAd, or ConstantsTrial.DAYS_FOR_WATCHING_REWARD_AD when no
     * config is loaded.
     */
    private void handleRewardedAdClosed(Activity activity) {
        if (!MobileAdsUtil.isExtendRemainDays(activity)) {
            Log.d(TAG, "handleRewardedAdClosed() don't extend");
            if (mListener != null) {
                mListener.onFinish();
            }
            return;
        }
        AdmobAndTrialInfo adInfo = AppConfigsTrial.getInstance().getAdmobAndTrialInfo();
        AdmobAndTrialInfo.AdmobInfo admobInfo =
                adInfo != null && adInfo.getAdmobInfo() != null ? adInfo.getAdmobInfo() : null;

        // A missing config counts as not forcing a full watch.
        boolean isForceFullWatchRewardAd = admobInfo != null ? admobInfo.isForceFullWatchRewardAd : false;

        if (Constants.ENABLE_DEBUGGING) {
            Log.d(TAG, "handleRewardedAdClosed() isWatchFullToExtendDays: " + isForceFullWatchRewardAd + ", reward mount: " + mEarnedRewardAmount);
        }

        int earnDays = admobInfo != null ? admobInfo.earnedDays_RewardAd : ConstantsTrial.DAYS_FOR_WATCHING_REWARD_AD;

        // The toast is only informational: with an amount of 5, below 10, and the force flag on,
        // the toast shows and the days below are still added.
        if (mEarnedRewardAmount < MAX_REWARD_AMOUNT && isForceFullWatchRewardAd) {
            Toast.makeText(activity, activity.getResources().getString(R.string.toast_for_watching_full_reward_ad), Toast.LENGTH_LONG).show();
        }

        if (Constants.ENABLE_DEBUGGING) {
            Log.d(TAG, "handleRewardedAdClosed() earnDays: " + earnDays);
        }

        // Zero or negative day counts are skipped.
        if (earnDays > 0) {
            MobileAdsUtil.updateRemainDays(activity, earnDays);
        }

        if (mListener != null) {
            mListener.onFinish();
        }
    }

    /**
     * Only one listener is kept; a new call replaces the old one.
     */
    public void setListener(RewardAdListener listener) {
        mListener = listener;
    }

    /**
     * onFinish follows only a dismissal, on both branches of handleRewardedAdClosed; load and show
     * failures end with onAdFailed alone.
     */
    public interface RewardAdListener {
        void onAdFailed();
        void onAdLoaded();
        void onFinish();
    }
}
