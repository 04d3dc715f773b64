/*
 * Checks the activity's start-up and what one renderer frame does. frame calls the renderer's
 * onDrawFrame directly, with a null GL argument, and then idles the main looper so the work the
 * frame posts has run; InputTest uses it too. After launch the landscape setting gives a wider
 * than tall screen, the game surface is the content's first child and cacert.pem exists in the
 * data directory with some content.
 */
package com.ralsaro.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;

/** The start as the README runs it: launch, intro, one frame, then the way down; and the frame's jobs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	static void frame(EngineActivity activity) {
		((GameSurfaceView) activity.getGLView()).mRenderer.onDrawFrame(null);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void startRunsTheLifecycle() {
		ActivityController<EngineActivity> controller = TestEngine.launch();
		EngineActivity activity = controller.get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		assertTrue(EngineActivity.ScreenWidth > EngineActivity.ScreenHeight);
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof GameSurfaceView);
		assertTrue(new File(activity.getApplicationInfo().dataDir, "cacert.pem").length() > 0);

		EngineActivity.introFinished();
		frame(activity);
		controller.pause().stop().destroy();
		assertTrue(TestEngine.calls().containsAll(Arrays.asList("nativeStart()", "nativeDrawFrame()", "nativeStop()", "nativeDestroy()")));
	}

	@Test
	public void frameHandsOnServicesAuthorizationAndKeys() {
		EngineActivity activity = TestEngine.launch().get();
		// Two purchase requests, one before and one after the frame that starts the services, give
		// a single failure report.
		EngineActivity.purchase("coins_small");
		EngineActivity.introFinished();
		GameSurfaceView.addKeyEvent(KeyEvent.KEYCODE_SPACE, false);
		frame(activity);
		assertTrue(TestEngine.calls().contains("nativeKeyEvent(62, false)"));
		EngineActivity.purchase("coins_small");
		ShadowLooper.idleMainLooper();
		assertEquals(1, TestEngine.calls("nativePurchaseFailed(coins_small").size());

		assertFalse(TestEngine.calls().contains("nativePlayerAuthorized()"));
		// PlayerAuthorized only marks the event; nativePlayerAuthorized is called on the next
		// frame.
		EngineActivity.PlayerAuthorized();
		frame(activity);
		assertTrue(TestEngine.calls().contains("nativePlayerAuthorized()"));
	}
}
