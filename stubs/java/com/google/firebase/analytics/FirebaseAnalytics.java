// Stand-in for Firebase Analytics (com.google.firebase.analytics), which no registry here serves:
// it logs each event and keeps it in memory instead of sending it.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
	private static FirebaseAnalytics sInstance;

	/** Every event logged, in order: its name and its parameters. */
	public final List<String> events = new ArrayList<String>();
	public final List<Bundle> params = new ArrayList<Bundle>();

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (sInstance == null) sInstance = new FirebaseAnalytics();
		return sInstance;
	}

	public void logEvent(String name, Bundle parameters) {
		Log.i("FirebaseAnalytics", "event " + name + " " + parameters);
		events.add(name);
		params.add(parameters);
	}
}
