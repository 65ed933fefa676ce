// Stand-in for the Google Mobile Ads SDK's AdRequest (no ad network here): an empty request.
// Written from the app's callers only.
package com.google.android.gms.ads;

import android.content.Context;

public class AdRequest {
    private AdRequest() {
    }

    /** No device here is registered as an ad test device. */
    public boolean isTestDevice(Context context) {
        // Always false here; the SDK checks the configured test device ids.
        return false;
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
