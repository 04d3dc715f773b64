// Stand-in for the Vungle SDK (com.vungle.ads): an interstitial ad (see BaseAd).
package com.vungle.ads;

import android.content.Context;

public class InterstitialAd extends BaseAd {
    public InterstitialAd(Context context, String placementId, AdConfig adConfig) {
        super(context, placementId, adConfig);
    }
}
