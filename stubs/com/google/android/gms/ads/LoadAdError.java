// Stand-in for the Google Mobile Ads SDK's LoadAdError: the error a failed load reports (here:
// code 3, "No fill."). Written from the app's callers only.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
