// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): a rewarded ad's load outcome.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class RewardedAdLoadCallback extends AdLoadCallback<RewardedAd> {
}
