// Stand-in for the Google Mobile Ads SDK's OnInitializationCompleteListener. Written from the app's
// callers only.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
