// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): a reward (nothing in it is read).
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
