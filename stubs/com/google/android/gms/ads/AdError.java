// Stand-in for the Google Mobile Ads SDK's AdError: a code and a message. Written from the app's
// callers only.
package com.google.android.gms.ads;

public class AdError {
    private final int mCode;
    private final String mMessage;

    public AdError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public String toString() {
        // The SDK's toString gives JSON instead.
        return "code " + mCode + ": " + mMessage;
    }
}
