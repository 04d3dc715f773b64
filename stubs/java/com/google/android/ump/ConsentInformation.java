// Stand-in for Google's User Messaging Platform SDK (com.google.android.ump): the consent status. It
// is UNKNOWN until an update has been requested; then consent is REQUIRED (every user is taken to be
// in the EEA) until the form has kept an answer in the app's default preferences, and OBTAINED after.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

public class ConsentInformation {
	public @interface ConsentStatus {
		int UNKNOWN = 0;
		int NOT_REQUIRED = 1;
		int REQUIRED = 2;
		int OBTAINED = 3;
	}

	public interface OnConsentInfoUpdateSuccessListener {
		void onConsentInfoUpdateSuccess();
	}

	public interface OnConsentInfoUpdateFailureListener {
		void onConsentInfoUpdateFailure(FormError formError);
	}

	private final Context mContext;
	private boolean mUpdated = false;

	ConsentInformation(Context context) {
		mContext = context;
	}

	public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
			final OnConsentInfoUpdateSuccessListener successListener, OnConsentInfoUpdateFailureListener failureListener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() {
			mUpdated = true;
			successListener.onConsentInfoUpdateSuccess();
		}});
	}

	public int getConsentStatus() {
		if (!mUpdated) return ConsentStatus.UNKNOWN;
		if (PreferenceManager.getDefaultSharedPreferences(mContext).contains(ConsentForm.PURPOSE_CONSENTS))
			return ConsentStatus.OBTAINED;
		return ConsentStatus.REQUIRED;
	}
}
