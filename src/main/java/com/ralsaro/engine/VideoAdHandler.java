/*
 * Drives video ads through the shared VunglePub instance. The constructor initialises the SDK and
 * installs the listener, and onPause and onResume pass activity lifecycle events on to it. The
 * mIsCachedAvailable flag is shared between the polling method isCachedAvailable and the listener
 * callbacks. The callbacks set the flag when an ad is cached and clear it when an ad is watched to
 * the end.
 */
package com.ralsaro.engine;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

public class VideoAdHandler {
	   final VunglePub vunglePub = VunglePub.getInstance();
	   private boolean mIsCachedAvailable = false;
	   private Context mContext = null;
	   
	   public VideoAdHandler(Context context, String vungleAppId) {
		   mContext = context;
		   
		   vunglePub.init(context, vungleAppId);
		   vunglePub.setEventListener(vungleListener);
	   }
	   
	   public void onPause(){
	        vunglePub.onPause();
	    }
	    public void onResume(){
	        vunglePub.onResume();
	    }
	    
	    public void playAd() {
	    	vunglePub.playAd();
	    }
	    
	    public boolean isCachedAvailable() {
			// Once the flag is true, the SDK is not asked again, and nativeAdVideoCached fires
			// only on a false-to-true change seen here. While offline, the stored flag is returned
			// unchanged.
			if(mIsCachedAvailable == false && isOnline()) {
				mIsCachedAvailable = vunglePub.isCachedAdAvailable();
				if(mIsCachedAvailable == true) {
					EngineActivity.nativeAdVideoCached();
				}
			}
			return mIsCachedAvailable;
		}
	    
	    public boolean isOnline() {
	        boolean isOnline = false;
	        // Without a context, the device is reported as offline.
	        if(mContext != null) {
		        ConnectivityManager cm = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		        NetworkInfo netInfo = cm.getActiveNetworkInfo();
		        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
		            isOnline = true;
		        }
	        }
	        return isOnline;
	    }
	    
	    private final EventListener vungleListener = new EventListener(){             
	        @Override
	        public void onAdEnd(boolean wasCallToActionClicked) {
	            // Called when the user leaves the ad and control is returned to your application.
	        }

	        @Override
	        public void onAdStart() {
	            // Called before playing an ad.
	        }

	        @Override
	        public void onAdUnavailable(String reason) {
	            // Notified if there is an error initializing an ad.
	        	Log.i("video ad", "ad unavailable");
	        }

	        @Override
	        public void onCachedAdAvailable() {
	            // Called when cached ad is available to be played.
	        	EngineActivity.videoAdCached();
	        	// After the flag is set here, a later isCachedAvailable call returns true without
	        	// asking the SDK and without sending nativeAdVideoCached.
	        	mIsCachedAvailable = true;
	        	Log.i("video ad", "cache available");
	        }

	        @Override
	        public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
	            if (isCompletedView) {
	                // Called when a video completes playing.
	        		Log.i("VIDEO_AD", "onVideoView() isCompletedView=true");
	        		mIsCachedAvailable = false; // the shown ad is no longer cached
	        		EngineActivity.videoAdShown();
	        	} else {
	        		// A partly watched ad leaves the flag set, so the engine still sees an ad as
	        		// available.
	        		Log.i("VIDEO_AD", "onVideoView() isCompletedView=false");
	        	}
	        }
	    };
	}
