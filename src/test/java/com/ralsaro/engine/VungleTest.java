/*
 * Robolectric tests that initialise Vungle through EngineActivity's static calls and drive the
 * activity's pause and resume through its controller. They check ad availability, the AdFinished
 * calls logged for the engine, and the child-privacy flag that a consent update leaves.
 */
package com.ralsaro.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vungle.ads.VunglePrivacySettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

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
		// Pausing the controller mimics the ad's screen covering the game; while paused, the
		// rewarded ad no longer reports available.
		controller.pause();
		ShadowLooper.idleMainLooper();
		assertFalse(EngineActivity.Vungle_isRewardedVideoAvailable());
		controller.resume();
		ShadowLooper.idleMainLooper();
		EngineActivity.Vungle_showInterstitial();
		controller.pause();
		ShadowLooper.idleMainLooper();
		assertFalse(EngineActivity.Vungle_isInterstitialAvailable());
		controller.resume();

		// The two AdFinished calls are checked before the looper is idled again, so both must
		// already be logged by the pause, idle and resume steps above.
		assertEquals(Arrays.asList("AdFinished(true)", "AdFinished(false)"), TestEngine.calls("AdFinished"));
		ShadowLooper.idleMainLooper();
		assertTrue(EngineActivity.Vungle_isInterstitialAvailable());
		assertTrue(EngineActivity.Vungle_isRewardedVideoAvailable());

		// Consent given to ads doesn't mark the player as a child.
		EngineActivity.Vungle_UpdateConsentStatus(true);
		// Reads the private static coppaStatus field of VunglePrivacySettings by reflection; after
		// consent is granted it must hold false.
		assertFalse((Boolean) ReflectionHelpers.getStaticField(VunglePrivacySettings.class, "coppaStatus"));
	}

	@Test
	public void emptyPlacementIdLeavesThatAdTypeUnavailable() {
		TestEngine.launch();
		// Only the interstitial placement id is empty, so the rewarded ad still loads.
		EngineActivity.InitVungle("vungle-app", "", "REWARDED", false);
		ShadowLooper.idleMainLooper();
		assertFalse(EngineActivity.Vungle_isInterstitialAvailable());
		assertTrue(EngineActivity.Vungle_isRewardedVideoAvailable());
	}
}
