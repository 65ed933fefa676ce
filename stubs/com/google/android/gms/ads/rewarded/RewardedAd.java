// Stand-in for the Google Mobile Ads SDK's RewardedAd (no ad network here): load answers on the main
// thread with a "no fill" error (code 3) and no reward is paid, unless MobileAds.setTestAdServed(true)
// was called by a test; then it delivers an ad whose show() calls onAdShowedFullScreenContent, pays
// a reward of 10 (a fully watched ad) to the listener, then calls onAdDismissedFullScreenContent.
// Written from the app's callers only.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

public class RewardedAd {
    private static final int TEST_AD_REWARD_AMOUNT = 10;
    private FullScreenContentCallback mCallback;

    private RewardedAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            RewardedAdLoadCallback loadCallback) {
        final boolean served = MobileAds.isTestAdServed();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (served) {
                loadCallback.onAdLoaded(new RewardedAd());
            } else {
                loadCallback.onAdFailedToLoad(new LoadAdError(3, "No fill."));
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        mCallback = callback;
    }

    /**
     * Unlike the real SDK, which shows the ad in the activity and pays only after viewing, this
     * pays at once.
     */
    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        if (mCallback != null) {
            mCallback.onAdShowedFullScreenContent();
        }
        rewardListener.onUserEarnedReward(new RewardItem(TEST_AD_REWARD_AMOUNT));
        if (mCallback != null) {
            mCallback.onAdDismissedFullScreenContent();
        }
    }
}
