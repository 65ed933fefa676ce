// Stand-in for the Google Mobile Ads SDK's RequestConfiguration (no ad network here): only holds
// the test device ids. Written from the app's callers only.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class RequestConfiguration {
    private final List<String> mTestDeviceIds;

    private RequestConfiguration(List<String> testDeviceIds) {
        mTestDeviceIds = testDeviceIds;
    }

    public Builder toBuilder() {
        // Copies only the test device ids, not the SDK's other settings.
        return new Builder().setTestDeviceIds(mTestDeviceIds);
    }

    public static class Builder {
        private List<String> mTestDeviceIds = new ArrayList<>();

        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            mTestDeviceIds = new ArrayList<>(testDeviceIds);
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(mTestDeviceIds);
        }
    }
}
