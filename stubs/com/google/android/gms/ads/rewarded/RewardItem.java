// Stand-in for the Google Mobile Ads SDK's RewardItem: the amount a watched rewarded ad pays.
// Written from the app's callers only.
package com.google.android.gms.ads.rewarded;

public class RewardItem {
    private final int mAmount;

    RewardItem(int amount) {
        mAmount = amount;
    }

    public int getAmount() {
        return mAmount;
    }
}
