// Stand-in for the Google Mobile Ads SDK's AdapterStatus: one mediation adapter's state.
// Written from the app's callers only.
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {
    State getInitializationState();

    enum State {
        NOT_READY,
        READY
    }
}
