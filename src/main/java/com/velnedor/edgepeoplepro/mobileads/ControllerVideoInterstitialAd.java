/*
 * Loads a full-screen interstitial ad on request, shows it as soon as it arrives, and credits
 * extra trial days when it closes. getInstance hands out one lazily created instance, which holds
 * the pending ad, the activity it was requested from, a loading flag and a single listener. showAd
 * starts the load; the load callback installs the full-screen callback and shows the ad. The
 * dismissal or show-failure callback then clears that state so a later request can run. Register
 * the listener with setListener before calling showAd, because each callback reads it only when it
 * fires.
 */
package com.velnedor.edgepeoplepro.mobileads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.velnedor.edgepeoplepro.Constants;
import com.velnedor.edgepeoplepro.ConstantsTrial;
import com.velnedor.edgepeoplepro.controller.Controller;
import com.velnedor.edgepeoplepro.firebase.AppConfigsTrial;
import com.velnedor.edgepeoplepro.model.AdmobAndTrialInfo;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class ControllerVideoInterstitialAd {

    private String TAG = "EdgePeople_VideoInterstitialAd";
    private String UNIT_ID_FOR_VIDEO_INTERSTITIAL_AD = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    /**
     * Used instead of the production unit whenever ConstantsTrial.IS_TESTING_ADMOB is set, as
     * chosen in getAdUnitId.
     */
    private String TEST_UNIT_ID_FOR_VIDEO_INTERSTITIAL_AD = "ca-app-pub-3940256099942544/8691691433";

    private static ControllerVideoInterstitialAd mInstance;
    private InterstitialAd mVideoInterstitialAd = null;

    private Activity mActivity;
    private VideoInterstitialAdListener mListener;
    /**
     * True from the moment showAd sends a request until either load callback fires; together with
     * a held ad it blocks overlapping requests.
     */
    private boolean adIsLoading = false;

    public interface VideoInterstitialAdListener {
        void onAdLoaded();
        void onAdFailed();
        void onFinish();
    }

    public static ControllerVideoInterstitialAd getInstance() {
        if (mInstance == null) {
            mInstance = new ControllerVideoInterstitialAd();
        }
        return mInstance;
    }

    /**
     * Returns false and does nothing while a load is in flight or a loaded ad has not yet been
     * dismissed. Otherwise it returns true, which only means a request was sent, since loading and
     * showing happen later in callbacks.
     */
    public boolean showAd(final Activity context) {
        if (adIsLoading || mVideoInterstitialAd != null) {
            return false;
        }

        mActivity = context;
        adIsLoading = true;

        AdRequest adRequest = new AdRequest.Builder().build();
        if (Constants.ENABLE_DEBUGGING) Log.d(TAG, "showAd() isTestDevice: " + adRequest.isTestDevice(context));

        InterstitialAd.load(context, getAdUnitId(), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d(TAG, "INTERSTITIAL_AD onAdFailedToLoad() errorCode: " + loadAdError);
                // Resetting all three fields lets the next showAd call start a fresh load; the
                // listener then gets onAdFailed followed by onFinish.
                adIsLoading = false;
                mVideoInterstitialAd = null;
                mActivity = null;

                Controller.trackAppByFirebase(context, "count_video_ad_failed_to_load", new Bundle());

                handleFailedAd();
                if (mListener != null) {
                    mListener.onFinish();
                }
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                Log.i(TAG, "onAdLoaded");
                adIsLoading = false;
                mVideoInterstitialAd = ad;

                // The callback must be attached before show, or dismissal would never clear
                // mVideoInterstitialAd and showAd would refuse every later call.
                initFullscreenContentCallback();

                if (mListener != null) {
                    mListener.onAdLoaded();
                }

                Controller.trackAppByFirebase(context, "count_video_ad_loaded", new Bundle());

                showVideoInterstitialAd();
            }
        });

        return true;
    }

    private void initFullscreenContentCallback() {
        if (mVideoInterstitialAd == null) {
            Log.e(TAG, "initFullscreenContentCallback() interstitialAd is null");
            return;
        }

        mVideoInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                Log.d(TAG, "Ad dismissed fullscreen content.");

                // The activity is still held here and is cleared only after the days are credited
                // and the event is logged.
                handleAdClosed(mActivity);
                Controller.trackAppByFirebase(mActivity, "count_video_ad_closed", new Bundle());

                if (mListener != null) {
                    mListener.onFinish();
                }
                // Clearing the ad only now keeps showAd returning false for the whole time the ad
                // is on screen.
                mVideoInterstitialAd = null;
                mActivity = null;
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // A failed show takes the same path as a dismissal: the same days are credited,
                // the same closed event is logged and onFinish fires.
                handleAdClosed(mActivity);
                Controller.trackAppByFirebase(mActivity, "count_video_ad_closed", new Bundle());

                if (mListener != null) {
                    mListener.onFinish();
                }
                mVideoInterstitialAd = null;
                mActivity = null;
            }

            @Override
            public void onAdImpression() {
                Log.d(TAG, "Ad recorded an impression.");
            }

            @Override
            public void onAdShowedFullScreenContent() {
                Log.d(TAG, "onAdShowedFullScreenContent()");
                Controller.trackAppByFirebase(mActivity, "count_video_ad_opened", new Bundle());
            }

            @Override
            public void onAdClicked() {
                Log.d(TAG, "Ad was clicked.");
                Controller.trackAppByFirebase(mActivity, "count_click_interstitial_ad", new Bundle());
            }
        });
    }

    private String getAdUnitId() {
        if (ConstantsTrial.IS_TESTING_ADMOB) {
            return TEST_UNIT_ID_FOR_VIDEO_INTERSTITIAL_AD;
        }
        return UNIT_ID_FOR_VIDEO_INTERSTITIAL_AD;
    }

    private void showVideoInterstitialAd() {
        if (Constants.ENABLE_DEBUGGING) Log.d(TAG, "showInterstitialAd()");
        if (mVideoInterstitialAd != null) {
            mVideoInterstitialAd.show(mActivity);
        } else if (mListener != null) {
            mListener.onFinish();
        }
    }

    private void handleFailedAd() {
        if (null != mListener) {
            mListener.onAdFailed();
        }
    }

    // Grants the configured number of extra trial days after the ad has been closed
    private void handleAdClosed(Context context) {
        AdmobAndTrialInfo admobAndTrialInfo = AppConfigsTrial.getInstance().getAdmobAndTrialInfo();
        AdmobAndTrialInfo.AdmobInfo admobInfo = null;
        if (admobAndTrialInfo != null && admobAndTrialInfo.getAdmobInfo() != null) {
            admobInfo = admobAndTrialInfo.getAdmobInfo();
        }
        final int earnDays = admobInfo != null ? admobInfo.earnedDays_VideoInterstitialAd : 0;
        Log.d(TAG, "handleAdClosed() earnDays: " + earnDays);

        if (earnDays > 0) {
            MobileAdsUtil.updateRemainDays(context, earnDays);
        }
    }

    /**
     * Only one listener is kept, so a second call replaces the first, and passing null silences
     * every callback.
     */
    public void setListener(VideoInterstitialAdListener listener) {
        mListener = listener;
    }
}
