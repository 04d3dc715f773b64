package com.ralsaro.engine;

import android.app.Activity;
import android.util.Log;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

/**
 * Loads and shows Unity interstitial and rewarded ads. Both placements load once initialisation
 * completes and load again after each show. Outcomes reach the engine through EngineActivity's
 * interstitial and video ad statics. No Unity banner is shown: the banner placement is unused.
 */
public class UnityAdsHandler {
    public static final String TAG = "[DEBUG][UnityAds]";
    private Activity mActivity;
    private String InterstitialId;
    private String RewardedVideoId;
    private boolean initialized;
    private boolean hasInterstitial;
    private boolean hasRewardedVideo;

    public UnityAdsHandler(Activity activity, String appId, String interstitialID, String rewardedVideoID, String bannerID, boolean child) {
        mActivity = activity;
        InterstitialId = interstitialID;
        RewardedVideoId = rewardedVideoID;
        // Set before initialisation so the first requests already carry it.
        MetaData userMetaData = new MetaData(activity);
        userMetaData.set("user.nonbehavioral", child);
        userMetaData.commit();
        UnityAds.initialize(activity.getApplicationContext(), appId, EngineActivity.mConfig.DebugVersion, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                initialized = true;
                UnityAds.load(InterstitialId, loadListener);
                UnityAds.load(RewardedVideoId, loadListener);
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                Log.d(TAG, "onInitializationFailed [" + message + "]");
            }
        });
    }
    public boolean isInitialized(){
        return initialized;
    }
    public boolean isInterstitialAvailable(){
        return hasInterstitial;
    }
    /**
     * The load is used up by the show; one that is not loaded fails through the show listener.
     */
    public void showInterstitial(){
        hasInterstitial = false;
        UnityAds.show(mActivity, InterstitialId, showListener);
    }
    public boolean isRewardedVideoAvailable(){
        return hasRewardedVideo;
    }
    public void showRewardedVideo(){
        hasRewardedVideo = false;
        UnityAds.show(mActivity, RewardedVideoId, showListener);
    }
    public void updateConsentStatus(boolean consent){
        Log.d(TAG, "updateConsentStatus is running");
        MetaData gdprMetaData = new MetaData(mActivity);
        gdprMetaData.set("gdpr.consent", consent);
        gdprMetaData.commit();
    }
    private void reportFailure(String placementId){
        if (placementId.equals(RewardedVideoId))
            EngineActivity.videoAdError();
        else
            EngineActivity.adInterstitialFailed();
    }
    // The SDK follows the activity's lifecycle by itself.
    public void onPause() {}
    public void onResume() {}
    public void onDestroy() {}

    /**
     * Both placements share the load and show listeners and are told apart by id, so an
     * interstitial id equal to the rewarded one reports as rewarded.
     */
    private final IUnityAdsLoadListener loadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String placementId) {
            Log.d(TAG, placementId + " is cached");
            if (placementId.equals(RewardedVideoId)) {
                hasRewardedVideo = true;
                EngineActivity.videoAdCached();
            } else {
                hasInterstitial = true;
            }
        }

        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
            Log.d(TAG, "Failed to load " + placementId + " [" + message + "]");
            reportFailure(placementId);
        }
    };
    private final IUnityAdsShowListener showListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
            Log.d(TAG, "Failed to show " + placementId + " [" + message + "]");
            reportFailure(placementId);
            UnityAds.load(placementId, loadListener);
        }

        @Override
        public void onUnityAdsShowStart(String placementId) {
            if (!placementId.equals(RewardedVideoId))
                EngineActivity.adInterstitialSucceeded();
        }

        @Override
        public void onUnityAdsShowClick(String placementId) {}

        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
            // A skipped rewarded ad earns nothing.
            if (placementId.equals(RewardedVideoId))
                EngineActivity.videoAdShown(state == UnityAds.UnityAdsShowCompletionState.COMPLETED);
            else
                EngineActivity.adInterstitialDismissed();
            UnityAds.load(placementId, loadListener);
        }
    };
}
