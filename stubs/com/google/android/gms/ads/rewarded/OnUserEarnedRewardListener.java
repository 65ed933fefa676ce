// Stand-in for the Google Mobile Ads SDK's listener for an earned reward. Written from the app's
// callers only.
package com.google.android.gms.ads.rewarded;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
