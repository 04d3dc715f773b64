/*
 * Builds a TikTok Business SDK configuration with automatic in-app purchase tracking and
 * initializes the SDK during construction, starting event tracking only from the success callback,
 * so a failed initialization is merely logged and tracking never begins.
 */
package com.ralsaro.engine;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.tiktok.TikTokBusinessSdk;

public class TikTokHandler {

    private Activity mActivity;
    private Context mContext;

    public TikTokHandler (final Activity activity, final Context context, final String appId, final String ttAppId, final String accessToken) {
        this.mActivity = activity;
        this.mContext = context;

        // The access token is supplied together with the stored context when the config is
        // created, while both app IDs are chained on afterwards.
        TikTokBusinessSdk.TTConfig config = new TikTokBusinessSdk.TTConfig(this.mContext, accessToken).setAppId(appId).setTTAppId(ttAppId)
            .enableAutoIapTrack();
        
        TikTokBusinessSdk.initializeSdk(config, new TikTokBusinessSdk.TTInitCallback() {
            @Override
            public void success() {
                Log.i("[TikTok]", "Initialization successful");
                TikTokBusinessSdk.startTrack();
            }
            @Override
            public void fail(int code, String msg) {
                Log.i("[TikTok]", "Initialization failed");
            }
        });
    }

    public void onDestroy() {

    }

}
