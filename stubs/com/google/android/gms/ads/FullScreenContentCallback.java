// Stand-in for the Google Mobile Ads SDK's FullScreenContentCallback: the events of a shown
// full-screen ad, all empty by default. Written from the app's callers only.
package com.google.android.gms.ads;

public class FullScreenContentCallback {
    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
