/*
 * Drives the engine's static Admob calls inside a Robolectric activity and checks what reaches the
 * native side and the view tree. Each step is followed by idleMainLooper, so work posted to the
 * main thread has run before the assertions. TestEngine.calls filtered on "nativeAd" gives the ad
 * callbacks in order, and findAdView reaches the banner under the decor view.
 */
package com.ralsaro.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdmobTest {
	/**
	 * Depth-first search for the first AdView under view; it returns null when there is none.
	 */
	private static AdView findAdView(View view) {
		if (view instanceof AdView) return (AdView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				AdView found = findAdView(((ViewGroup) view).getChildAt(i));
				if (found != null) return found;
			}
		return null;
	}

	@Test
	public void interstitialRewardedAndBanner() {
		EngineActivity activity = TestEngine.launch().get();
		// videoAdShown(false) clears the successful-view flag and resetVideoAdShown clears the
		// shown flag, so both start false before the rewarded video sets them.
		EngineActivity.videoAdShown(false);
		EngineActivity.resetVideoAdShown();
		EngineActivity.InitAdmob("banner", "interstitial", "rewarded", true);
		ShadowLooper.idleMainLooper();
		assertTrue(EngineActivity.Admob_isInterstitialAvailable());
		assertTrue(EngineActivity.Admob_isRewardedVideoAvailable());

		EngineActivity.Admob_showInterstitial();
		ShadowLooper.idleMainLooper();
		// The interstitial reports the cached video, the success and the dismissal, in that order,
		// and one is available again afterwards.
		assertEquals(Arrays.asList("nativeAdVideoCached()", "nativeAdSucceeded()", "nativeAdDismissed()"), TestEngine.calls("nativeAd"));
		assertTrue(EngineActivity.Admob_isInterstitialAvailable());

		EngineActivity.Admob_showRewardedVideo();
		ShadowLooper.idleMainLooper();
		assertTrue(EngineActivity.WasAdShown());
		assertTrue(EngineActivity.WasVideoAdSuccesfulView());
		assertTrue(EngineActivity.Admob_isRewardedVideoAvailable());

		EngineActivity.Admob_showBanner(EngineActivity.AdPosition.Bottom.ordinal());
		ShadowLooper.idleMainLooper();
		AdView banner = findAdView(activity.getWindow().getDecorView());
		assertEquals(View.VISIBLE, banner.getVisibility());
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
		// The Bottom position is an ALIGN_PARENT_BOTTOM rule with no ALIGN_PARENT_TOP rule.
		assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(0, params.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
		EngineActivity.Admob_hideBanner();
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void failedLoadsReachTheFailureCallbacks() {
		TestEngine.launch();
		// Empty unit ids make both loads fail: the interstitial reports nativeAdFailed and the
		// rewarded video nativeAdVideoError.
		EngineActivity.InitAdmob("", "", "", false);
		ShadowLooper.idleMainLooper();
		assertFalse(EngineActivity.Admob_isInterstitialAvailable());
		assertFalse(EngineActivity.Admob_isRewardedVideoAvailable());
		assertEquals(Arrays.asList("nativeAdFailed()", "nativeAdVideoError()"), TestEngine.calls("nativeAd"));
	}
}
