// Stand-in for the Vungle SDK (com.vungle.ads): a full-screen ad's callbacks plus the reward.
package com.vungle.ads;

public interface RewardedAdListener extends InterstitialAdListener {
    void onAdRewarded(BaseAd baseAd);
}
