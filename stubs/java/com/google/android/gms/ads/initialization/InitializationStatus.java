// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): the initialisation status
// (nothing in it is read).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
