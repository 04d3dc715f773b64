// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): a rewarded ad. A load with a
// non-empty unit id succeeds and an empty one fails; showing runs the shown callback, the reward
// (the video is watched to the end) and the dismissed callback. Every outcome is reported on the
// main looper.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
	private FullScreenContentCallback mCallback;

	private RewardedAd() {}

	public static void load(Context context, final String adUnitId, AdRequest adRequest, final RewardedAdLoadCallback loadCallback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() {
			if (adUnitId.isEmpty()) loadCallback.onAdFailedToLoad(new LoadAdError(1, "Invalid ad unit id"));
			else loadCallback.onAdLoaded(new RewardedAd());
		}});
	}

	public void setFullScreenContentCallback(FullScreenContentCallback callback) {
		mCallback = callback;
	}

	public void show(Activity activity, final OnUserEarnedRewardListener rewardListener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() {
			if (mCallback != null) mCallback.onAdShowedFullScreenContent();
			rewardListener.onUserEarnedReward(new RewardItem() {});
			if (mCallback != null) mCallback.onAdDismissedFullScreenContent();
		}});
	}
}
