// Stand-in for the Google Mobile Ads SDK's InterstitialAd (no ad network here): load answers on the
// main thread with a "no fill" error (code 3), unless MobileAds.setTestAdServed(true) was called by
// a test; then it delivers an ad whose show() calls onAdShowedFullScreenContent and
// onAdDismissedFullScreenContent. Written from the app's callers only.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

public class InterstitialAd {
    private FullScreenContentCallback mCallback;

    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            InterstitialAdLoadCallback loadCallback) {
        final boolean served = MobileAds.isTestAdServed();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (served) {
                loadCallback.onAdLoaded(new InterstitialAd());
            } else {
                loadCallback.onAdFailedToLoad(new LoadAdError(3, "No fill."));
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        mCallback = callback;
    }

    public void show(Activity activity) {
        // Calls showed and then dismissed at once; the SDK calls dismissed only after the user
        // closes the ad.
        if (mCallback != null) {
            mCallback.onAdShowedFullScreenContent();
            mCallback.onAdDismissedFullScreenContent();
        }
    }
}
