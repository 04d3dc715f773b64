// Stand-in for the Vungle SDK (com.vungle.ads): a rewarded ad (see BaseAd).
package com.vungle.ads;

import android.content.Context;

public class RewardedAd extends BaseAd {
    public RewardedAd(Context context, String placementId, AdConfig adConfig) {
        super(context, placementId, adConfig);
    }
}
