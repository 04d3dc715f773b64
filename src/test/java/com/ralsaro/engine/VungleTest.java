package com.ralsaro.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VungleTest {
	@Test
	public void initialisesAndReportsBothAdsOnResume() {
		ActivityController<EngineActivity> controller = TestEngine.launch();
		EngineActivity.InitVungle("vungle-app", "INTERSTITIAL", "REWARDED", false);
		ShadowLooper.idleMainLooper();
		assertTrue(TestEngine.calls().contains("initializeDone()"));
		assertTrue(EngineActivity.Vungle_isInterstitialAvailable());
		assertTrue(EngineActivity.Vungle_isRewardedVideoAvailable());

		// Each ad plays on its own screen, which pauses the game until the ad ends.
		EngineActivity.Vungle_showRewardedVideo();
		controller.pause();
		ShadowLooper.idleMainLooper();
		controller.resume();
		ShadowLooper.idleMainLooper();
		EngineActivity.Vungle_showInterstitial();
		controller.pause();
		ShadowLooper.idleMainLooper();
		controller.resume();

		assertEquals(Arrays.asList("AdFinished(true)", "AdFinished(false)"), TestEngine.calls("AdFinished"));
	}

	@Test
	public void emptyPlacementIdLeavesThatAdTypeUnavailable() {
		TestEngine.launch();
		EngineActivity.InitVungle("vungle-app", "", "REWARDED", false);
		ShadowLooper.idleMainLooper();
		assertFalse(EngineActivity.Vungle_isInterstitialAvailable());
		assertTrue(EngineActivity.Vungle_isRewardedVideoAvailable());
	}
}
