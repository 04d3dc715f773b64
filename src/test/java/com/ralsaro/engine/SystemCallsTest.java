/*
 * Covers the engine's static system calls, one group for each test, each read back through
 * Robolectric shadows: started intents, toasts and dialogs, vibration, connectivity, versions, an
 * HTTP download, the ad flags and the loading bar. Where a call works on the UI thread the test
 * idles the main looper before reading the result.
 */
package com.ralsaro.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;

/** The system calls the engine makes: intents, dialogs, device state, downloads, versions, ads' flags, loading bar. */
@RunWith(RobolectricTestRunner.class)
public class SystemCallsTest {
	@Test
	public void intentsOpenLinksMailAndShares() {
		EngineActivity activity = TestEngine.launch().get();
		EngineActivity.openURL("example.com/help");
		assertEquals("http://example.com/help", shadowOf(activity).getNextStartedActivity().getDataString());
		EngineActivity.openURL("https://example.com");
		assertEquals("https://example.com", shadowOf(activity).getNextStartedActivity().getDataString());
		// The mail subject travels as EXTRA_SUBJECT and the tweet as EXTRA_TEXT; the tweet's
		// intent starts only after the looper runs.
		EngineActivity.sendMail("Hi", "body");
		assertEquals("Hi", shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_SUBJECT));
		EngineActivity.sendTweet("my score");
		ShadowLooper.idleMainLooper();
		assertEquals("my score", shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void messagesDialogsAndExit() {
		EngineActivity activity = TestEngine.launch().get();
		EngineActivity.showErrorMessage("no disk");
		EngineActivity.alertSmallResolution();
		ShadowLooper.idleMainLooper();
		// The toast puts "error: " before the message.
		assertEquals("error: no disk", ShadowToast.getTextOfLatestToast());
		assertEquals("Small Resolution", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		EngineActivity.displayExitDialog();
		ShadowLooper.idleMainLooper();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming exit sets the static sExited flag and finishes the activity; the flag is
		// reset so it does not carry into later tests.
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(EngineActivity.sExited && activity.isFinishing());
		EngineActivity.sExited = false;
	}

	@Test
	public void deviceStateVersionsAndCountry() {
		EngineActivity activity = TestEngine.launch().get();
		EngineActivity.vibrate();
		ShadowLooper.idleMainLooper();
		// A vibration lasts 500 ms.
		assertEquals(500, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		// Only an active mobile network counts: Wi-Fi or no active network gives false.
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(EngineActivity.isOnMobileNet());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertFalse(EngineActivity.isOnMobileNet());
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(EngineActivity.isOnMobileNet());

		assertEquals(1, EngineActivity.getMajorVersion());
		assertEquals(9, EngineActivity.getMinorVersion());
		assertEquals("US", EngineActivity.Static_GetCountryCode());
	}

	@Test
	public void urlToBufferReadsALocalServerAndIsEmptyOnError() throws Exception {
		TestEngine.launch();
		// Port 0 lets the system pick a free port, read back from getAddress; the handler sends
		// three bytes with a matching length.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/data", exchange -> {
			exchange.sendResponseHeaders(200, 3);
			exchange.getResponseBody().write(new byte[] { 1, 2, 3 });
			exchange.close();
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			EngineActivity.ByteData data = EngineActivity.urlToBuffer(base + "/data", 2000);
			assertArrayEquals(new byte[] { 1, 2, 3 }, data.data);
			// An unknown path gives an empty buffer, length 0, instead of an exception.
			assertEquals(0, EngineActivity.urlToBuffer(base + "/missing", 2000).length);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void adFlagsMarginAndLoadingProgress() {
		EngineActivity activity = TestEngine.launch().get();
		// resetVideoAdShown clears only the shown flag; the successful-view flag set by
		// videoAdShown(true) stays.
		EngineActivity.videoAdShown(true);
		EngineActivity.resetVideoAdShown();
		assertFalse(EngineActivity.WasAdShown());
		assertTrue(EngineActivity.WasVideoAdSuccesfulView());
		// A margin of 0 places the banner at the top and a margin of 40 at the bottom.
		EngineActivity.AdSetMarginY(0);
		assertEquals(EngineActivity.AdPosition.Top, EngineActivity.sAdPosition);
		EngineActivity.AdSetMarginY(40);
		assertEquals(EngineActivity.AdPosition.Bottom, EngineActivity.sAdPosition);

		ProgressBar bar = ReflectionHelpers.getField(activity, "mLoadingBar");
		// The fraction is scaled by 100: 0.37 becomes progress 37.
		EngineActivity.setLoadingProgress(0.37f);
		ShadowLooper.idleMainLooper();
		assertEquals(37, bar.getProgress());
		// loadFinished removes the loading bar, leaving a single child in the content view.
		EngineActivity.loadFinished();
		ShadowLooper.idleMainLooper();
		assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
	}
}
