// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): an interstitial ad. A load with
// a non-empty unit id succeeds and an empty one fails; showing runs the shown and dismissed
// callbacks. Every outcome is reported on the main looper.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {
	private FullScreenContentCallback mCallback;

	private InterstitialAd() {}

	public static void load(Context context, final String adUnitId, AdRequest adRequest, final InterstitialAdLoadCallback loadCallback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() {
			if (adUnitId.isEmpty()) loadCallback.onAdFailedToLoad(new LoadAdError(1, "Invalid ad unit id"));
			else loadCallback.onAdLoaded(new InterstitialAd());
		}});
	}

	public void setFullScreenContentCallback(FullScreenContentCallback callback) {
		mCallback = callback;
	}

	public void show(Activity activity) {
		new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() {
			if (mCallback == null) return;
			mCallback.onAdShowedFullScreenContent();
			mCallback.onAdDismissedFullScreenContent();
		}});
	}
}
