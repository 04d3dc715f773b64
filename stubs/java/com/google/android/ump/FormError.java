// Stand-in for Google's User Messaging Platform SDK (com.google.android.ump): an error of the consent
// information or form.
package com.google.android.ump;

public class FormError {
	private final String mMessage;

	public FormError(String message) {
		mMessage = message;
	}

	public String getMessage() {
		return mMessage;
	}
}
