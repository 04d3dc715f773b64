// Stand-in for Play Games Services v2 (com.google.android.gms.games), which no registry here serves:
// the answer of a sign-in check.
package com.google.android.gms.games;

public class AuthenticationResult {
	private final boolean mAuthenticated;

	AuthenticationResult(boolean authenticated) {
		mAuthenticated = authenticated;
	}

	public boolean isAuthenticated() {
		return mAuthenticated;
	}
}
