/*
 * Robolectric tests that start the activity, initialise Unity Ads through EngineActivity's static
 * calls, and check which placements report available and which native callbacks reach the engine's
 * log. Each test idles the main looper after initialising and again after showing, and only then
 * checks state, so every task queued on that looper has run before an assertion.
 */
package com.ralsaro.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UnityAdsTest {
	/**
	 * Launches the activity before initialising and then runs the main looper's queued tasks. The
	 * rewarded and banner placement names are fixed, so a test can vary only the game id and the
	 * interstitial placement.
	 */
	private static void launchWith(String gameId, String interstitial) {
		TestEngine.launch();
		EngineActivity.InitUnityAds(gameId, interstitial, "Rewarded_Android", "Banner_Android", false);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void initialisesAndShowsBothAds() {
		EngineActivity.videoAdShown(false);
		launchWith("1234567", "Interstitial_Android");
		assertTrue(EngineActivity.UnityAds_isInitialized());
		assertTrue(EngineActivity.UnityAds_isInterstitialAvailable());
		assertTrue(EngineActivity.UnityAds_isRewardedVideoAvailable());

		EngineActivity.UnityAds_showInterstitial();
		EngineActivity.UnityAds_showRewardedVideo();
		ShadowLooper.idleMainLooper();

		// Only log messages that start with nativeAd are compared, in the order they were logged,
		// so any other engine call between them doesn't affect this check.
		assertEquals(Arrays.asList("nativeAdVideoCached()", "nativeAdSucceeded()", "nativeAdDismissed()",
				"nativeAdVideoCached()"), TestEngine.calls("nativeAd"));
		assertTrue(EngineActivity.WasVideoAdSuccesfulView());
		// Both placements were loaded again after their shows.
		assertTrue(EngineActivity.UnityAds_isInterstitialAvailable());
		assertTrue(EngineActivity.UnityAds_isRewardedVideoAvailable());
	}

	@Test
	public void emptyGameIdLeavesUnityAdsUninitialised() {
		launchWith("", "Interstitial_Android");
		assertFalse(EngineActivity.UnityAds_isInitialized());
		assertFalse(EngineActivity.UnityAds_isRewardedVideoAvailable());
		assertEquals(Arrays.asList(), TestEngine.calls("nativeAd"));
	}

	@Test
	public void emptyPlacementFailsToLoadAndToShow() {
		// Only the interstitial placement is empty, so the rewarded placement still becomes
		// available while the interstitial does not.
		launchWith("1234567", "");
		assertTrue(EngineActivity.UnityAds_isInitialized());
		assertFalse(EngineActivity.UnityAds_isInterstitialAvailable());
		assertTrue(EngineActivity.UnityAds_isRewardedVideoAvailable());

		// The load fails; later the show fails, and so does the load after it.
		EngineActivity.UnityAds_showInterstitial();
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("nativeAdFailed()", "nativeAdVideoCached()", "nativeAdFailed()",
				"nativeAdFailed()"), TestEngine.calls("nativeAd"));
	}
}
