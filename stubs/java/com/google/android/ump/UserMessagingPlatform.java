// Stand-in for Google's User Messaging Platform SDK (com.google.android.ump), which no registry here
// serves: the consent information and a consent form that loads at once, on the main looper.
package com.google.android.ump;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
	public interface OnConsentFormLoadSuccessListener {
		void onConsentFormLoadSuccess(ConsentForm consentForm);
	}

	public interface OnConsentFormLoadFailureListener {
		void onConsentFormLoadFailure(FormError formError);
	}

	public static ConsentInformation getConsentInformation(Context context) {
		return new ConsentInformation(context);
	}

	public static void loadConsentForm(Context context, final OnConsentFormLoadSuccessListener successListener,
			OnConsentFormLoadFailureListener failureListener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() {
			successListener.onConsentFormLoadSuccess(new ConsentForm());
		}});
	}
}
