// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): the initialisation listener.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
	void onInitializationComplete(InitializationStatus status);
}
