// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): an ad request and the
// network extras it carries (the non-personalised "npa" flag among them).
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class AdRequest {
	private final Map<Class<?>, Bundle> mExtras;

	private AdRequest(Map<Class<?>, Bundle> extras) {
		mExtras = extras;
	}

	public static class Builder {
		private final Map<Class<?>, Bundle> mExtras = new HashMap<Class<?>, Bundle>();

		public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
			mExtras.put(adapterClass, networkExtras);
			return this;
		}

		public AdRequest build() {
			return new AdRequest(mExtras);
		}
	}
}
