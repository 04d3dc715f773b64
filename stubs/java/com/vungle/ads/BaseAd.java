// Stand-in for the Vungle SDK (com.vungle.ads): a full-screen ad for one placement. load makes it
// playable unless the placement id is empty; play runs start, impression, the reward (for a
// rewarded ad's listener) and end. Every callback runs on the main looper.
package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class BaseAd {
    private final String placementId;
    private InterstitialAdListener adListener;
    private boolean playable;

    BaseAd(Context context, String placementId, AdConfig adConfig) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void load(String adMarkup) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (placementId.isEmpty()) {
                adListener.onAdFailedToLoad(this, new VungleError("Empty placement id"));
            } else {
                playable = true;
                adListener.onAdLoaded(this);
            }
        });
    }

    public boolean canPlayAd() {
        return playable;
    }

    public void play(Context context) {
        new Handler(Looper.getMainLooper()).post(() -> {
            playable = false;
            adListener.onAdStart(this);
            adListener.onAdImpression(this);
            if (adListener instanceof RewardedAdListener)
                ((RewardedAdListener) adListener).onAdRewarded(this);
            adListener.onAdEnd(this);
        });
    }
}
