// Stand-in for the Google Mobile Ads SDK's MobileAds (no ad network here): initialization completes
// at once (its listener is called on the main thread, with no adapters), and loads fail with
// "no fill" unless a test's own call to setTestAdServed(true) makes them serve an ad.
// Written from the app's callers only.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;
import java.util.Map;

public class MobileAds {
    private static boolean sTestAdServed = false;

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        final Map<String, AdapterStatus> noAdapters = Collections.emptyMap();
        // The listener runs on the next main-looper pass with no adapters; the SDK reports its
        // adapters' states.
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(() -> noAdapters));
    }

    /** Nothing to configure: there is no ad network. */
    public static void setRequestConfiguration(RequestConfiguration requestConfiguration) {
    }

    /**
     * For tests only: true makes InterstitialAd.load / RewardedAd.load deliver an ad whose show()
     * plays at once (showed, reward for a rewarded ad, dismissed). Default false: no fill.
     */
    public static void setTestAdServed(boolean served) {
        sTestAdServed = served;
    }

    /** Read by the ad stand-ins' load. */
    public static boolean isTestAdServed() {
        return sTestAdServed;
    }
}
