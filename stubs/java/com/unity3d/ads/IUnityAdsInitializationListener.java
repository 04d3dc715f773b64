// Stand-in for the Unity Ads SDK (com.unity3d.ads): the listener told how UnityAds.initialize ended.
package com.unity3d.ads;

public interface IUnityAdsInitializationListener {
    void onInitializationComplete();
    void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message);
}
