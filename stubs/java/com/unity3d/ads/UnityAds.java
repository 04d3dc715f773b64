// Stand-in for the Unity Ads SDK (com.unity3d.ads): initialisation completes for a non-empty game
// id and fails for an empty one; a non-empty placement loads, an empty one fails; showing a loaded
// placement runs start and completion (the ad played to its end) and uses the load up, showing one
// not loaded fails. Every callback runs on the main looper.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class UnityAds {
    public enum UnityAdsInitializationError { INVALID_ARGUMENT }
    public enum UnityAdsLoadError { INVALID_ARGUMENT }
    public enum UnityAdsShowError { NOT_READY }
    public enum UnityAdsShowCompletionState { SKIPPED, COMPLETED }

    private static final Set<String> loaded = new HashSet<>();

    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (gameId.isEmpty())
                listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "Empty game id");
            else
                listener.onInitializationComplete();
        });
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (placementId.isEmpty()) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INVALID_ARGUMENT, "Empty placement id");
            } else {
                loaded.add(placementId);
                listener.onUnityAdsAdLoaded(placementId);
            }
        });
    }

    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!loaded.remove(placementId)) {
                listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "Placement not loaded");
                return;
            }
            listener.onUnityAdsShowStart(placementId);
            listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
        });
    }
}
