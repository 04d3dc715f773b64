/*
 * Wraps the Vungle SDK to keep one interstitial ad and one rewarded ad loaded, and reports results
 * to native code. The constructor starts SDK initialization; on success it calls native
 * initializeDone, sets the privacy flags and starts caching both ad types. Each type has a loading
 * flag, a ready flag and a retry counter. A cache call starts a load unless one is already
 * running, onAdLoaded marks the ad ready, and onAdFailedToLoad retries on the main looper after
 * mReloadTimer, for up to five loads. When an ad ends or fails to play, caching restarts; while
 * paused, this is put off until onResume, which also reports through native AdFinished.
 */
package com.ralsaro.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.InitializationListener;
import com.vungle.ads.InterstitialAd;
import com.vungle.ads.InterstitialAdListener;
import com.vungle.ads.RewardedAd;
import com.vungle.ads.RewardedAdListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;
import com.vungle.ads.VunglePrivacySettings;

public class VungleHandler {
    public static final String TAG = "[DEBUG][Vungle]";
    /**
     * Implemented in native code and called from the SDK's initialization success callback.
     */
    public native static void initializeDone();
    /**
     * Called only from onResume, with the awarded flag, after an ad ended or failed to play while
     * the handler was paused.
     */
    public native static void AdFinished(boolean success);
    private String InterstitialId = "";
    private String RewardedVideoId = "";
    /**
     * Passed to updateConsentStatus at init, and updateConsentStatus also uses it as the COPPA
     * flag.
     */
    private boolean Consent = false;
    private InterstitialAd interstitialAd;
    private RewardedAd rewardedAd;
    private boolean loadingInterstitial;
    private boolean loadingRewardedVideo;
    /**
     * Set by onAdLoaded, or by cacheInterstitial when the SDK reports the ad playable. Cleared
     * when showInterstitial plays the ad.
     */
    private boolean hasInterstitial;
    private boolean hasRewardedVideo;
    /**
     * Counts load attempts in the current round: cacheInterstitial resets it to 0, and each
     * cacheInterstitialImp call adds one.
     */
    private int interstitialCacheTries = 0;
    private int rewardedVideoCacheTries = 0;
    private Handler loadingRewardedVideoHandler;
    private Handler loadingInterstitialHandler;
    private boolean isPaused;
    private Context myContext;
    /**
     * Set when an ad ends or fails to play while paused, so that onResume handles the result
     * instead.
     */
    private boolean unhandledCallback = false;
    /**
     * Reset before each show and set by onAdRewarded.
     */
    private boolean awarded;
    /**
     * Delay in milliseconds before a failed load is retried.
     */
    private int mReloadTimer = 3000;
    public VungleHandler(Context context, String appid, String interstitialID, String rewardedVideoID, boolean consent){
        InterstitialId = interstitialID;
        RewardedVideoId = rewardedVideoID;
        Consent = consent;
        isPaused = false;
        unhandledCallback = false;
        // Only the application context is kept, so the handler holds no activity.
        myContext = context.getApplicationContext();
        VungleAds.init(myContext, appid, new InitializationListener() {
            @Override
            public void onSuccess() {
                // Initialization has succeeded and Vungle Ads SDK is ready to request an Ad
                initializeDone();
                updateConsentStatus(Consent);
                cacheInterstitial();
                cacheRewardedVideo();
            }

            @Override
            public void onError(final VungleError error) {
                Log.d(TAG, "onError [" + error.getErrorMessage() + "]");
            }
        });
    }
    /**
     * An empty ID switches this ad type off. When no ad is ready and no load is running, this call
     * starts a new load round, so polling it also drives caching.
     */
    public boolean isInterstitialAvailable(){
        if (InterstitialId.isEmpty())
            return false;
        if(hasInterstitial)
            return true;
        if(interstitialAd != null && interstitialAd.canPlayAd())
            return true;
        if(loadingInterstitial == false)
            cacheInterstitial();
        return false;
    }
    /**
     * The loadingInterstitial guard keeps a second load from overlapping one already in flight.
     */
    public void cacheInterstitial(){
        if (InterstitialId.isEmpty())
            return;
        if(interstitialAd != null && interstitialAd.canPlayAd()){
            Log.d(TAG, "Interstitial is cached");
            loadingInterstitial = false;
            hasInterstitial = true;
            interstitialCacheTries = 0;
            return;
        }
        if(loadingInterstitial)
            return;
        loadingInterstitial = true;
        interstitialCacheTries = 0;
        cacheInterstitialImp();
    }
    /**
     * Builds a new InterstitialAd object for every attempt and replaces the field. The retry
     * counter is not reset here, so the retry path uses this method directly.
     */
    public void cacheInterstitialImp(){
        loadingInterstitial = true;
        interstitialCacheTries++;
        Log.d(TAG, "Load Interstitial");
        interstitialAd = new InterstitialAd(myContext, InterstitialId, new AdConfig());
        interstitialAd.setAdListener(VungleInterstitialListener);
        interstitialAd.load(null);
    }
    public void showInterstitial(){
        // isInterstitialAvailable can answer true from the hasInterstitial flag alone, so
        // canPlayAd is also checked before playing.
        if(isInterstitialAvailable() && interstitialAd.canPlayAd()){
            awarded = false;
            // The loaded ad is used up by playing it.
            hasInterstitial = false;
            interstitialAd.play(myContext);
        }
    }
    public boolean isRewardedVideoAvailable(){
        if (RewardedVideoId.isEmpty())
            return false;
        if(hasRewardedVideo)
            return true;
        if(rewardedAd != null && rewardedAd.canPlayAd())
            return true;
        // Same caching rules as for the interstitial.
        if(loadingRewardedVideo == false)
            cacheRewardedVideo();
        return false;
    }
    public void cacheRewardedVideo(){
        if (RewardedVideoId.isEmpty())
            return;
        if(rewardedAd != null && rewardedAd.canPlayAd()){
            Log.d(TAG, "RewardedAd is cached");
            loadingRewardedVideo = false;
            hasRewardedVideo = true;
            rewardedVideoCacheTries = 0;
            return;
        }
        if(loadingRewardedVideo)
            return;
        loadingRewardedVideo = true;
        rewardedVideoCacheTries = 0;
        cacheRewardedVideoImp();
    }
    public void cacheRewardedVideoImp(){
        loadingRewardedVideo = true;
        rewardedVideoCacheTries++;
        Log.d(TAG, "Load RewardedVideo");
        rewardedAd = new RewardedAd(myContext, RewardedVideoId, new AdConfig());
        rewardedAd.setAdListener(VungleRewardedListener);
        rewardedAd.load(null);
    }
    public void showRewardedVideo(){
        if(isRewardedVideoAvailable() && rewardedAd.canPlayAd()){
            awarded = false;
            hasRewardedVideo = false;
            rewardedAd.play(myContext);
        }
    }
    public void updateConsentStatus(boolean consent){
        Log.d(TAG, "updateConsentStatus is running");
        // The given consent sets the GDPR status. The COPPA status keeps the flag the handler was
        // built with, which InitVungle passes as child.
        VunglePrivacySettings.setGDPRStatus(consent, "1.0.0");
        VunglePrivacySettings.setCOPPAStatus(Consent);
    }
    /**
     * Only sets a flag; listener callbacks check it and put off their work while paused.
     */
    public void onPause() {
        isPaused = true;
    }
    public void onResume()
    {
        isPaused = false;
        // The deferred result is reported once, then both ad types are cached again.
        if(unhandledCallback){
            Log.d(TAG, "Unhandled callback");
            unhandledCallback = false;
            AdFinished(awarded);
            cacheInterstitial();
            cacheRewardedVideo();
        }
    }
    private final InterstitialAdListener VungleInterstitialListener = new InterstitialAdListener() {
        @Override
        public void onAdClicked(@NonNull BaseAd baseAd) {}
        @Override
        public void onAdEnd(@NonNull BaseAd baseAd) {
            Log.d(TAG, "InterstitialAd is finished");
            // While paused, the reload is left to onResume.
            if(isPaused)
                unhandledCallback = true;
            else
                cacheInterstitial();
        }
        @Override
        public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            Log.d(TAG, "Failed to load Interstitial");
            // Example: a round starts with tries at 1. Each failure below 5 schedules another
            // attempt, so failures at 1 through 4 lead to attempts 2 through 5, and a fifth
            // failure ends the round. Clearing loadingInterstitial then lets the next availability
            // check start a fresh round.
            if(interstitialCacheTries < 5) {
                Log.d(TAG, "Try to cache Interstitial again in " + mReloadTimer + "ms. Tries: " + interstitialCacheTries);
                // The retry runs on the main thread after mReloadTimer milliseconds.
                loadingInterstitialHandler = new Handler(Looper.getMainLooper());
                loadingInterstitialHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "Try to cache Interstitial again");
                        cacheInterstitialImp();
                    }
                }, mReloadTimer);
            } else {
                Log.d(TAG, "loadingInterstitial is reset");
                loadingInterstitial = false;
            }
        }
        @Override
        public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            // Handled like a finished ad: the ad is reloaded now, or later in onResume if paused.
            if(isPaused)
                unhandledCallback = true;
            else
                cacheInterstitial();
        }
        @Override
        public void onAdImpression(@NonNull BaseAd baseAd) {}
        @Override
        public void onAdLeftApplication(@NonNull BaseAd baseAd) {}
        // The retry counter is left as it is; the next cacheInterstitial resets it.
        @Override
        public void onAdLoaded(@NonNull BaseAd baseAd) {
            Log.d(TAG, "Interstitial is cached");
            loadingInterstitial = false;
            hasInterstitial = true;
        }
        @Override
        public void onAdStart(@NonNull BaseAd baseAd) {}
    };
    private final RewardedAdListener VungleRewardedListener = new RewardedAdListener() {

        @Override
        public void onAdClicked(@NonNull BaseAd baseAd) {

        }

        @Override
        public void onAdEnd(@NonNull BaseAd baseAd) {
            if(isPaused)
                unhandledCallback = true;
            else
                cacheRewardedVideo();
        }

        @Override
        public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            Log.d(TAG, "Loading RewardVideo is failed");
            // Same five-attempt retry rule as for the interstitial.
            if(rewardedVideoCacheTries < 5) {
                Log.d(TAG, "Try to cache RewardedVideo again by " + mReloadTimer + "ms. Tries: " + rewardedVideoCacheTries);
                loadingRewardedVideoHandler = new Handler(Looper.getMainLooper());
                loadingRewardedVideoHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "Try to cache RewardedVideo again");
                        cacheRewardedVideoImp();
                    }
                }, mReloadTimer);
            } else {
                Log.d(TAG, "loadingRewardedVideo is reset");
                loadingRewardedVideo = false;
            }
        }

        @Override
        public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            if(isPaused)
                unhandledCallback = true;
            else
                cacheRewardedVideo();
        }

        @Override
        public void onAdImpression(@NonNull BaseAd baseAd) {

        }

        @Override
        public void onAdLeftApplication(@NonNull BaseAd baseAd) {

        }

        @Override
        public void onAdLoaded(@NonNull BaseAd baseAd) {
            // Marks the rewarded ad ready for showRewardedVideo.
            Log.d(TAG, "RewardVideo is cached");
            loadingRewardedVideo = false;
            hasRewardedVideo = true;
        }

        @Override
        public void onAdStart(@NonNull BaseAd baseAd) {

        }

        @Override
        public void onAdRewarded(@NonNull BaseAd baseAd) {
            // Read by onResume when it reports the deferred result to AdFinished.
            awarded = true;
        }
    };
    /**
     * Retries already posted are removed from the main looper, then the handler fields cleared.
     */
    public void onDestroy(){
         if(loadingRewardedVideoHandler != null) {
            loadingRewardedVideoHandler.removeCallbacksAndMessages(null);
            loadingRewardedVideoHandler = null;
         }
         if(loadingInterstitialHandler != null) {
             loadingInterstitialHandler.removeCallbacksAndMessages(null);
             loadingInterstitialHandler = null;
         }
    }
}
