// Stand-in for Play Games Services v2 (com.google.android.gms.games), which no registry here serves:
// the SDK's start-up, which has nothing to set up in memory.
package com.google.android.gms.games;

import android.content.Context;

public final class PlayGamesSdk {
	public static void initialize(Context context) {
	}
}
