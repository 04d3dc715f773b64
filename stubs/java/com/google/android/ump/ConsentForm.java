// Stand-in for Google's User Messaging Platform SDK (com.google.android.ump): the consent form, a plain
// two-button dialog. Like the real form it keeps the answer in the app's default preferences as the
// IAB TCF purpose consents, one '1' (consent) or '0' (no consent) per purpose.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;

public class ConsentForm {
	static final String PURPOSE_CONSENTS = "IABTCF_PurposeConsents";

	public interface OnConsentFormDismissedListener {
		void onConsentFormDismissed(FormError formError);
	}

	ConsentForm() {}

	public void show(final Activity activity, final OnConsentFormDismissedListener listener) {
		new AlertDialog.Builder(activity)
			.setMessage("Allow personalised ads?")
			.setPositiveButton("Consent", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) { keep(activity, "11111111111"); } })
			.setNegativeButton("No consent", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) { keep(activity, "00000000000"); } })
			.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) { listener.onConsentFormDismissed(null); } })
			.show();
	}

	private static void keep(Activity activity, String purposeConsents) {
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putString(PURPOSE_CONSENTS, purposeConsents).commit();
	}
}
