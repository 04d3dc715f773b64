// Stand-in for Play Games Services v2 (com.google.android.gms.games), which no registry here serves:
// loading friends failed because the player has not yet agreed to share the friends list; the
// resolution opens the consent screen.
package com.google.android.gms.games;

import android.app.PendingIntent;

public class FriendsResolutionRequiredException extends Exception {
	private final PendingIntent mResolution;

	FriendsResolutionRequiredException(PendingIntent resolution) {
		super("Friends list consent required");
		mResolution = resolution;
	}

	public PendingIntent getResolution() {
		return mResolution;
	}
}
