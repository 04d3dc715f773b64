/*
 * Wraps one interstitial ad object for the engine. The constructor registers the app key, sets
 * test mode from the debug config and starts the first load. A listener reports load failures and
 * dismissals back to EngineActivity and loads the next ad after each dismissal, so
 * showInterstitial normally has a fresh ad ready.
 */
package com.ralsaro.engine;

import android.app.Activity;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DefaultAdListener;
import com.amazon.device.ads.InterstitialAd;

public class AmazonAdHandler {
	private InterstitialAd mInterstitial;
	
	public AmazonAdHandler(Activity activity, String appKey) {
		AdRegistration.setAppKey(appKey);
		// Test ads only in a debug build.
		AdRegistration.enableTesting(EngineActivity.mConfig.DebugVersion);
		
		mInterstitial = new InterstitialAd(activity);
		mInterstitial.setListener(new MyCustomAdListener());
		mInterstitial.loadAd(); // Load the ad with default parameters.
	}
	
	/**
	 * Show interstitial.
	 */
	void showInterstitial() {
		// Only a true result from showAd is reported as success; a false result reports nothing to
		// the engine.
		boolean showed = mInterstitial.showAd();
		if(showed) {
			EngineActivity.adInterstitialSucceeded();
		}
	}
	
	/**
	 * Cache interstitial.
	 */
	void cacheInterstitial() {
		mInterstitial.loadAd();
	}
	
	/**
	 * Custom Interstitial Ad Listener
	 */
	class MyCustomAdListener extends DefaultAdListener {
		@Override
        public void onAdLoaded(Ad ad, AdProperties adProperties) {
        	
        }
		
        @Override
        public void onAdFailedToLoad(Ad ad, AdError error) {
        	EngineActivity.adInterstitialFailed();
        }
        
        @Override
        public void onAdDismissed(Ad ad) {
        	mInterstitial.loadAd();
        	EngineActivity.adInterstitialDismissed();
        }
    }
}
