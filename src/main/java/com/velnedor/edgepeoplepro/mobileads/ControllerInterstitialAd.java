/*
 * Loads an interstitial ad through the Google Mobile Ads SDK and shows it as soon as it arrives,
 * reporting each stage to Firebase through Controller and to one optional listener. A caller takes
 * the shared instance from getInstance, registers a listener with setListener so it hears the
 * outcome, then calls showAd. The load callback stores the ad, attaches the full-screen callback
 * and then shows the ad. When the ad is dismissed or fails to show, handleAdClosed may grant extra
 * days from the remote trial config, the listener gets onFinish, and the stored ad and activity
 * are cleared so a later showAd can load again.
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

public class ControllerInterstitialAd {
    /**
     * Created on the first getInstance call and kept in a static field, so every caller shares the
     * same ad, flag, activity and listener state.
     */
    private static ControllerInterstitialAd mInstance;

    private String TAG = "EdgePeople_InterstitialAd";

    private String UNIT_ID_FOR_INTERSTITIAL_AD = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private String TEST_UNIT_ID_FOR_INTERSTITIAL_AD = "ca-app-pub-3940256099942544/1033173712";

    private InterstitialAd mInterstitialAd = null;
    /**
     * True from the load request until its callback runs; together with mInterstitialAd it keeps
     * showAd from starting a second load.
     */
    private boolean adIsLoading = false;

    /**
     * Activity the ad is shown in and the analytics events are logged against; set by showAd and
     * reset to null after a load failure, a dismissal or a show failure.
     */
    private Activity mActivity;

    private InterstitialAdListener mListener;

    public static ControllerInterstitialAd getInstance() {
        if (mInstance == null) {
            mInstance = new ControllerInterstitialAd();
        }
        return mInstance;
    }

    /**
     * Returns true only when it starts a new load; it returns false while a load is pending or an
     * ad is still held. For example, a second call made before the first load finishes sees
     * adIsLoading true and returns false without touching mActivity. The ad itself is shown later,
     * from the asynchronous load callback.
     */
    public boolean showAd(Activity context) {
        if (adIsLoading == false && mInterstitialAd == null) {
            adIsLoading = true;
            mActivity = context;
            AdRequest adRequest = new AdRequest.Builder().build();
            if (Constants.ENABLE_DEBUGGING) {
                // The test-device check is only logged when debugging is enabled.
                Log.d(TAG, "showAd() isTestDevice: " + adRequest.isTestDevice(context));
            }

            InterstitialAd.load(context, getAdUnitId(), adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Handle the error
                            Log.d(TAG, "INTERSTITIAL_AD onAdFailedToLoad() errorCode: " + loadAdError);
                            // Resetting the flag and the fields lets the next showAd pass its
                            // guard and try a fresh load.
                            adIsLoading = false;
                            mInterstitialAd = null;
                            mActivity = null;

                            Controller.trackAppByFirebase(context, "count_interstitial_ad_failed_to_load", new Bundle());

                            // On a load failure the listener receives onAdFailed first and then
                            // onFinish.
                            handleFailedAd();
                            if (mListener != null) {
                                mListener.onFinish();
                            }

                        }

                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            Log.i(TAG, "onAdLoaded");
                            adIsLoading = false;
                            mInterstitialAd = interstitialAd;

                            // The full-screen callback has to be attached before show so that
                            // dismissal and show failure reach handleAdClosed and the listener.
                            initFullscreenContentCallback();

                            if (mListener != null) {
                                mListener.onAdLoaded();
                            }

                            Controller.trackAppByFirebase(context, "count_interstitial_ad_loaded", new Bundle());

                            // Shows the ad straight after loading, so callers make no separate
                            // show call.
                            showInterstitialAd();
                        }
                    });
            return true;
        }
        return false;
    }

    /**
     * Does nothing but log an error when no ad is held.
     */
    private void initFullscreenContentCallback() {
        if (mInterstitialAd == null) {
            Log.e(TAG, "initFullscreenContentCallback() interstitialAd is null");
            return;
        }
        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                // Called when a click is recorded for an ad.
                Log.d(TAG, "Ad was clicked.");
                Controller.trackAppByFirebase(mActivity, "count_click_interstitial_ad", new Bundle());
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when ad is dismissed.
                Log.d(TAG, "Ad dismissed fullscreen content.");
                // handleAdClosed runs before the listener's onFinish.
                handleAdClosed(mActivity);
                Controller.trackAppByFirebase(mActivity, "count_interstitial_ad_closed", new Bundle());

                if (mListener != null) {
                    mListener.onFinish();
                }
                // The ad is cleared after the listener call so the next showAd can load; mActivity
                // is cleared last because the calls above still read it.
                mInterstitialAd = null;
                mActivity = null;
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when ad fails to show.
                Log.d(TAG, "onAdFailedToShowFullScreenContent() adError: " + adError);
                // A failed show is handled like a dismissal, including any earned days and the
                // closed event.
                handleAdClosed(mActivity);
                Controller.trackAppByFirebase(mActivity, "count_interstitial_ad_closed", new Bundle());

                if (mListener != null) {
                    mListener.onFinish();
                }
                mInterstitialAd = null;
                mActivity = null;
            }

            @Override
            public void onAdImpression() {
                // Called when an impression is recorded for an ad.
                Log.d(TAG, "Ad recorded an impression.");
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when ad is shown.
                Log.d(TAG, "onAdShowedFullScreenContent()");
                Controller.trackAppByFirebase(mActivity, "count_interstitial_ad_opened", new Bundle());
            }
        });
    }



    /**
     * Picks the test unit while ConstantsTrial.IS_TESTING_ADMOB is set and the configured unit
     * otherwise.
     */
    private String getAdUnitId() {
        return ConstantsTrial.IS_TESTING_ADMOB ? TEST_UNIT_ID_FOR_INTERSTITIAL_AD : UNIT_ID_FOR_INTERSTITIAL_AD;
    }

    private void showInterstitialAd() {
        if (Constants.ENABLE_DEBUGGING) {
            Log.d(TAG, "showInterstitialAd()");
        }

        if (mInterstitialAd != null) {
            mInterstitialAd.show(mActivity);
        } else {
            if (mListener != null) {
                mListener.onFinish();
            }
        }
    }

    private void handleFailedAd() {
        if (mListener != null) {
            mListener.onAdFailed();
        }
    }

    /**
     * Reads earnedDays_InterstitialAd from the remote trial config and falls back to 0 when the
     * config or its admob section is missing. Only a positive value is applied: 2 calls
     * MobileAdsUtil.updateRemainDays(context, 2), while 0 or less adds nothing.
     */
    private void handleAdClosed(Context context) {
        AdmobAndTrialInfo adInfo = AppConfigsTrial.getInstance().getAdmobAndTrialInfo();
        AdmobAndTrialInfo.AdmobInfo admobInfo =
                adInfo != null && adInfo.getAdmobInfo() != null ? adInfo.getAdmobInfo() : null;

        int earnDays = admobInfo != null ? admobInfo.earnedDays_InterstitialAd : 0;
        Log.d(TAG, "handleAdClosed() earnDays: " + earnDays);
        if (earnDays > 0) {
            MobileAdsUtil.updateRemainDays(context, earnDays);
        }
    }

    /**
     * Only one listener is kept; a new call replaces the old one, and null turns the callbacks
     * off.
     */
    public void setListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    /**
     * onAdFailed fires only on a load failure, and onAdLoaded fires when an ad arrives. onFinish
     * ends every flow: a load failure, a dismissal, a show failure or a show attempt with no ad.
     */
    public interface InterstitialAdListener {
        void onAdFailed();
        void onAdLoaded();
        void onFinish();
    }
}
