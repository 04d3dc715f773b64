// Stand-in for Play Games Services v2 (com.google.android.gms.games), which no registry here serves:
// sign-in of the one local player. Not authenticated until signIn has run; signing in always succeeds.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesSignInClient {
	static boolean sAuthenticated = false;

	public Task<AuthenticationResult> isAuthenticated() {
		return Tasks.forResult(new AuthenticationResult(sAuthenticated));
	}

	public Task<AuthenticationResult> signIn() {
		sAuthenticated = true;
		return isAuthenticated();
	}
}
