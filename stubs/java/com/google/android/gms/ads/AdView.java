// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): a banner view. A load with a
// non-empty unit id succeeds and an empty one fails, reported on the main looper; it draws nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
	private String mAdUnitId = "";
	private AdListener mAdListener;

	public AdView(Context context) {
		super(context);
	}

	// The view takes the size its layout gives it.
	public void setAdSize(AdSize adSize) {}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		mAdListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() {
			if (mAdListener == null) return;
			if (mAdUnitId.isEmpty()) mAdListener.onAdFailedToLoad(new LoadAdError(1, "Invalid ad unit id"));
			else mAdListener.onAdLoaded();
		}});
	}

	public void pause() {}
	public void resume() {}
	public void destroy() {}
}
