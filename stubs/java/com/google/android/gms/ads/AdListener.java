// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): a banner's load events.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {}
	public void onAdFailedToLoad(LoadAdError loadAdError) {}
}
