/*
 * Wraps the Google Mobile Ads SDK for the engine. The constructor starts SDK initialisation, and
 * its completion triggers the first interstitial and rewarded loads. Each full-screen ad sits in a
 * single field from load until show, and a loading flag guards that field. The content callbacks
 * load the next ad after one closes or fails to show. The banner is built on the first showBanner
 * and after that is only moved, hidden, paused or resumed. Consent is read each time a request is
 * built, so updateConsentStatus affects only later loads.
 */
package com.ralsaro.engine;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * Loads and shows Admob interstitial, rewarded and banner ads, and reports back through
 * EngineActivity's adInterstitial* and videoAd* methods. Interstitial and rewarded ads are loaded
 * once the SDK is initialised and again after each show.
 */
public class AdmobHandler {
    public static final String TAG = "[DEBUG][Admob]";
    private Activity mActivity;
    private Context mContext;
    private String BannerId;
    private String InterstitialId;
    private String RewardedVideoId;
    /**
     * Without consent, requests ask for non-personalised ads.
     */
    private boolean Consent;
    /**
     * Holds a loaded interstitial from its load until its show; null means none is ready.
     */
    private InterstitialAd interstitialAd;
    private RewardedAd rewardedAd;
    /**
     * Set while a load is in flight so that repeated cacheInterstitial calls don't start a second
     * request; both load callbacks clear it.
     */
    private boolean loadingInterstitial;
    private boolean loadingRewardedVideo;
    /**
     * Written by the reward listener during a rewarded show and read once, when the ad is
     * dismissed.
     */
    private boolean awarded;
    /**
     * Created by the first showBanner and set back to null by onDestroy, so a showBanner after
     * onDestroy builds a new one.
     */
    private AdView adView;

    public AdmobHandler(Activity activity, Context context, String bannerID, String interstitialID, String rewardedVideoID, boolean consent) {
        mActivity = activity;
        mContext = context;
        BannerId = bannerID;
        InterstitialId = interstitialID;
        RewardedVideoId = rewardedVideoID;
        Consent = consent;
        // Initialisation runs asynchronously, so the availability checks stay false at least until
        // this callback has started the first loads.
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
                cacheInterstitial();
                cacheRewardedVideo();
            }
        });
    }

    /**
     * Builds a new request on every call from the current Consent value. The non-personalised case
     * attaches an extras bundle with npa set to 1 for the AdMob adapter.
     */
    private AdRequest buildRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        if (Consent) {
            Log.d(TAG, "Request personalised ads");
        } else {
            Log.d(TAG, "Request non-personalised ads");
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder.build();
    }

    /**
     * True only between a successful load and the next showInterstitial.
     */
    public boolean isInterstitialAvailable() {
        return interstitialAd != null;
    }
    /**
     * Starts an asynchronous load. Success stores the ad and attaches the shared content callback.
     * Failure reports adInterstitialFailed and does not retry, so the next attempt comes only from
     * another call.
     */
    public void cacheInterstitial() {
        // Only one load runs at a time, and a loaded ad is kept until it is shown.
        if (interstitialAd != null || loadingInterstitial)
            return;
        loadingInterstitial = true;
        Log.d(TAG, "Load Interstitial");
        InterstitialAd.load(mContext, InterstitialId, buildRequest(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                Log.d(TAG, "Interstitial is cached");
                loadingInterstitial = false;
                interstitialAd = ad;
                // Attaching the callback here is what makes a dismissal or a show failure start
                // the next load.
                ad.setFullScreenContentCallback(InterstitialContentCallback);
            }
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d(TAG, "Failed to load Interstitial: " + loadAdError.getMessage());
                loadingInterstitial = false;
                EngineActivity.adInterstitialFailed();
            }
        });
    }
    /**
     * With no ad ready this reports failure at once instead of loading one. The engine hears
     * adInterstitialSucceeded only from the content callback, once the ad is on screen.
     */
    public void showInterstitial() {
        if (interstitialAd == null) {
            EngineActivity.adInterstitialFailed();
            return;
        }
        // Each ad shows once: the next one is loaded when this one closes.
        InterstitialAd ad = interstitialAd;
        interstitialAd = null;
        ad.show(mActivity);
    }

    public boolean isRewardedVideoAvailable() {
        return rewardedAd != null;
    }
    /**
     * Uses the same single-load guard as cacheInterstitial. Unlike it, a successful load also
     * tells the engine through videoAdCached.
     */
    public void cacheRewardedVideo() {
        if (rewardedAd != null || loadingRewardedVideo)
            return;
        loadingRewardedVideo = true;
        Log.d(TAG, "Load RewardedVideo");
        RewardedAd.load(mContext, RewardedVideoId, buildRequest(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                Log.d(TAG, "RewardedVideo is cached");
                loadingRewardedVideo = false;
                rewardedAd = ad;
                ad.setFullScreenContentCallback(RewardedContentCallback);
                EngineActivity.videoAdCached();
            }
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d(TAG, "Failed to load RewardedVideo: " + loadAdError.getMessage());
                loadingRewardedVideo = false;
                EngineActivity.videoAdError();
            }
        });
    }
    /**
     * Without a loaded ad the failure is reported at once. The reward listener only records the
     * reward; the engine learns the result once, at dismissal, through videoAdShown(awarded).
     */
    public void showRewardedVideo() {
        if (rewardedAd == null) {
            EngineActivity.videoAdError();
            return;
        }
        RewardedAd ad = rewardedAd;
        rewardedAd = null;
        // Reset before the show so that a reward from the previous video is not reported for this
        // one.
        awarded = false;
        ad.show(mActivity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                awarded = true;
            }
        });
    }

    /**
     * position is an EngineActivity.AdPosition ordinal. The banner is made and loaded on its first
     * show, over the GL view, and later shows move it and make it visible again.
     */
    public void showBanner(int position) {
        // This branch runs on the first call only. The wrapper RelativeLayout fills the screen so
        // that the alignment rules below can place the banner at its top or bottom edge.
        if (adView == null) {
            AdSize adSize = new AdSize(EngineActivity.AdWidth, EngineActivity.AdHeight);
            adView = new AdView(mActivity);
            adView.setAdSize(adSize);
            adView.setAdUnitId(BannerId);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.d(TAG, "Banner is loaded");
                }
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.d(TAG, "Failed to load Banner: " + loadAdError.getMessage());
                }
            });
            // The layout size is the ad's AdWidth by AdHeight converted to pixels for this
            // screen's density.
            adView.setLayoutParams(new RelativeLayout.LayoutParams(adSize.getWidthInPixels(mActivity), adSize.getHeightInPixels(mActivity)));
            RelativeLayout layout = new RelativeLayout(mActivity);
            layout.addView(adView);
            mActivity.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            adView.loadAd(buildRequest());
        }
        // Both vertical rules are removed first, so moving from top to bottom doesn't leave both
        // set. Any position other than the Top ordinal puts the banner at the bottom; Top shows it
        // top-centre.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adView.getLayoutParams();
        params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(position == EngineActivity.AdPosition.Top.ordinal() ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adView.setLayoutParams(params);
        adView.setVisibility(View.VISIBLE);
    }
    /**
     * GONE rather than INVISIBLE, so the hidden banner takes no layout space; the view is kept
     * rather than destroyed, ready for the next show.
     */
    public void hideBanner() {
        if (adView != null)
            adView.setVisibility(View.GONE);
    }

    /**
     * Only stores the value. Ads already loaded keep the setting they were requested with.
     */
    public void updateConsentStatus(boolean consent) {
        Log.d(TAG, "updateConsentStatus " + consent);
        Consent = consent;
    }
    /**
     * Only the banner receives pause and resume here; the full-screen ads are not touched.
     */
    public void onPause() {
        if (adView != null)
            adView.pause();
    }
    public void onResume() {
        if (adView != null)
            adView.resume();
    }
    /**
     * Destroys the banner and drops the reference; cached full-screen ads are left in place.
     */
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    /**
     * Shared by every interstitial. Success is reported when the ad appears, and both dismissal
     * and show failure start the next load, which keeps an interstitial cached.
     */
    private final FullScreenContentCallback InterstitialContentCallback = new FullScreenContentCallback() {
        @Override
        public void onAdShowedFullScreenContent() {
            EngineActivity.adInterstitialSucceeded();
        }
        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            Log.d(TAG, "Failed to show Interstitial: " + adError.getMessage());
            EngineActivity.adInterstitialFailed();
            cacheInterstitial();
        }
        @Override
        public void onAdDismissedFullScreenContent() {
            EngineActivity.adInterstitialDismissed();
            cacheInterstitial();
        }
    };
    /**
     * Has no show-start handler, so for rewarded ads the engine hears only the final outcome:
     * videoAdShown with the reward flag, or videoAdError.
     */
    private final FullScreenContentCallback RewardedContentCallback = new FullScreenContentCallback() {
        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            Log.d(TAG, "Failed to show RewardedVideo: " + adError.getMessage());
            EngineActivity.videoAdError();
            cacheRewardedVideo();
        }
        @Override
        public void onAdDismissedFullScreenContent() {
            EngineActivity.videoAdShown(awarded);
            cacheRewardedVideo();
        }
    };
}
