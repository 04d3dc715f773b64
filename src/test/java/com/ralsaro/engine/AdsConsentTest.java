/*
 * Checks that the answer given on the consent dialog reaches the Admob handler, seen through the
 * kind of ad request it logs. start launches the activity, creates both handlers and opens the
 * form; answer clicks a button; bannerRequest shows a banner and returns the last "Request " line
 * logged under AdmobHandler.TAG.
 */
package com.ralsaro.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdsConsentTest {
	/** Launches the activity with an Admob handler and the consent handler, and shows the form. */
	private static AlertDialog start(boolean admobConsent) {
		TestEngine.launch();
		EngineActivity.InitAdmob("banner", "", "", admobConsent);
		EngineActivity.InitAdsConsent();
		ShadowLooper.idleMainLooper();
		assertTrue(EngineActivity.AdsConsent_isSubject());
		EngineActivity.AdsConsent_loadForm(false);
		ShadowLooper.idleMainLooper();
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Clicks one of the dialog's buttons and idles the looper so the consent change has been
	 * applied.
	 */
	private static void answer(AlertDialog form, int button) {
		form.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The request the Admob banner asks for: the last Admob request logged. */
	private static String bannerRequest() {
		EngineActivity.Admob_showBanner(EngineActivity.AdPosition.Top.ordinal());
		ShadowLooper.idleMainLooper();
		// Each match overwrites the previous one, so the latest request wins; null if none was
		// logged.
		String request = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AdmobHandler.TAG))
			if (item.msg.startsWith("Request ")) request = item.msg;
		return request;
	}

	@Test
	public void consentReachesTheAdHandlers() {
		answer(start(false), DialogInterface.BUTTON_POSITIVE);
		assertFalse(EngineActivity.AdsConsent_isSubject());
		assertEquals("Request personalised ads", bannerRequest());
	}

	@Test
	public void noConsentThenAForcedForm() {
		AlertDialog form = start(true);
		answer(form, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(EngineActivity.AdsConsent_isSubject());
		assertEquals("Request non-personalised ads", bannerRequest());

		// After a refusal the form counts as answered: an unforced loadForm opens no new dialog,
		// so the latest dialog is still the first, while a forced one opens a new dialog.
		EngineActivity.AdsConsent_loadForm(false);
		ShadowLooper.idleMainLooper();
		assertSame(form, ShadowAlertDialog.getLatestAlertDialog());
		EngineActivity.AdsConsent_loadForm(true);
		ShadowLooper.idleMainLooper();
		AlertDialog forced = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(form, forced);
		// Accepting the forced form updates the Admob handler's consent, which its last log line
		// shows as true.
		answer(forced, DialogInterface.BUTTON_POSITIVE);
		assertEquals("updateConsentStatus true", ShadowLog.getLogsForTag(AdmobHandler.TAG)
				.get(ShadowLog.getLogsForTag(AdmobHandler.TAG).size() - 1).msg);
	}
}
