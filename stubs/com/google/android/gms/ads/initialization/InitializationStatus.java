// Stand-in for the Google Mobile Ads SDK's InitializationStatus: the adapters' states by name (none
// here). Written from the app's callers only.
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    Map<String, AdapterStatus> getAdapterStatusMap();
}
