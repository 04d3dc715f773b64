// Stand-in for the Vungle SDK (com.vungle.ads): the callbacks of a full-screen ad's load and play.
package com.vungle.ads;

public interface InterstitialAdListener {
    void onAdClicked(BaseAd baseAd);
    void onAdEnd(BaseAd baseAd);
    void onAdFailedToLoad(BaseAd baseAd, VungleError vungleError);
    void onAdFailedToPlay(BaseAd baseAd, VungleError vungleError);
    void onAdImpression(BaseAd baseAd);
    void onAdLeftApplication(BaseAd baseAd);
    void onAdLoaded(BaseAd baseAd);
    void onAdStart(BaseAd baseAd);
}
