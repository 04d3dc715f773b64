/*
 * Handles sign-in and feed posting for the engine through the Facebook Android SDK. The
 * constructor restores a saved access token and expiry from the activity's private preferences.
 * login runs the authorize dialog and saves the new session, and logout clears it; each outcome is
 * reported through EngineActivity's native callbacks. The mIsLoggedIn flag is the shared state: it
 * gates publishStream and is what isLoggedIn returns. The activity must forward onActivityResult
 * for the login dialog to finish, and onResume lets the SDK extend the token.
 */
package com.ralsaro.engine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class FacebookHandler {
	private static final String FACEBOOK_ID = "YOUR_FACEBOOK_APP_ID";
	private Facebook mFacebook = new Facebook(FACEBOOK_ID);
	private AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(mFacebook);
	private SharedPreferences mPrefs;
	/**
	 * Set only once a token and an expiry are both known, either restored in the constructor or
	 * saved by a completed login. It is cleared only by a completed logout.
	 */
	private boolean mIsLoggedIn = false;
	
	public FacebookHandler () {
		// EngineActivity.getInstance() must already return the running activity here.
		// getPreferences is scoped to that activity, so this activity both reads and writes the
		// saved session.
		mPrefs = EngineActivity.getInstance().getPreferences(Context.MODE_PRIVATE);
        String access_token = mPrefs.getString("access_token", null);
        if (access_token != null) {
            mFacebook.setAccessToken(access_token);
        }
        // A stored expiry of 0 is treated as none saved, so it is not applied to the session.
        long expires = mPrefs.getLong("access_expires", 0);
        if (expires != 0) {
        	mFacebook.setAccessExpires(expires);
        }
        
        // A token without a saved expiry is still set on the session but does not mark the handler
        // as logged in. Whether the restored token is still valid is not checked here.
        if(access_token != null && expires != 0) {
        	mIsLoggedIn = true;
        }
	}
	
	public void login() {
		Log.i("JAVA", "Facebook.login()");
		// When the session is already valid, no dialog opens and no callback fires, so the native
		// side receives neither nativeFbDidLogin nor nativeFbDidNotLogin.
		if (!mFacebook.isSessionValid()) {
            mFacebook.authorize(EngineActivity.getInstance(), new String[] {"publish_stream"},
                    new Facebook.DialogListener() {
                        @Override
                        public void onComplete(Bundle values) {
                            // The token and expiry are saved under the same keys the constructor
                            // reads, so the next launch restores this session.
                            SharedPreferences.Editor editor = mPrefs.edit();
                            editor.putString("access_token", mFacebook.getAccessToken());
                            editor.putLong("access_expires", mFacebook.getAccessExpires());
                            editor.commit();
                            
                            mIsLoggedIn = true;
                            EngineActivity.nativeFbDidLogin();
                        }

                        // The SDK error, dialog error and cancel paths all report the same
                        // nativeFbDidNotLogin, so the native side cannot tell them apart.
                        @Override
                        public void onFacebookError(FacebookError error) {
                        	Log.w("JAVA",  error.toString());
                        	EngineActivity.nativeFbDidNotLogin();
                        }
                        
                        @Override
                        public void onError(DialogError error) {
                        	Log.w("JAVA", error.toString());
                        	EngineActivity.nativeFbDidNotLogin();
                        }

                        @Override
                        public void onCancel() {
                        	EngineActivity.nativeFbDidNotLogin();
                        }
            });
        }
	}
	
	public void logout() {
		Log.i("JAVA", "Facebook.logout()");
		mAsyncRunner.logout(EngineActivity.getInstance(), new AsyncFacebookRunner.RequestListener() {
            @Override
            public void onComplete(String response, Object state) {
            	// question: how to get the result about if log out succeeded.
            	// The stored session goes too, so the next launch doesn't restore it.
            	mPrefs.edit().remove("access_token").remove("access_expires").commit();
            	mIsLoggedIn = false;
            	EngineActivity.nativeFbDidLogout();
            }

            // Failed logout requests are only logged. The flag and the saved session stay as they
            // were, and no native callback is made.
            @Override
            public void onIOException(IOException e, Object state) {
            	Log.w("JAVA", e.toString());
            }

            @Override
            public void onFileNotFoundException(FileNotFoundException e, Object state) {
            	Log.w("JAVA", e.toString());
            }

            @Override
            public void onMalformedURLException(MalformedURLException e, Object state) {
            	Log.w("JAVA", e.toString());
            }

            @Override
            public void onFacebookError(FacebookError e, Object state) {
            	Log.w("JAVA", e.toString());
            }
		});
	}
	
	public void onResume() {
		mFacebook.extendAccessTokenIfNeeded(EngineActivity.getInstance(), null);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The login dialog's result arrives here before the handler counts as logged in.
		mFacebook.authorizeCallback(requestCode, resultCode, data);
	}
	
	public void publishStream(final String attachName, final String attachCaption,
			final String attachDescription, final String attachLink) {
		Log.i("JAVA", "Facebook.publish()");
		// When not logged in, the post is dropped without any callback or message.
		if(mIsLoggedIn == true) {
			Bundle parameters = new Bundle();
			// Each field is sent as bytes in the platform default charset. A null argument throws
			// here, before any request is made.
			parameters.putByteArray("name", attachName.getBytes());
			parameters.putByteArray("caption", attachCaption.getBytes());
			parameters.putByteArray("description", attachDescription.getBytes());
			parameters.putByteArray("link", attachLink.getBytes());
	
			mAsyncRunner.request("me/feed", parameters, "POST", new AsyncFacebookRunner.RequestListener() {
                @Override
                public void onComplete(String response, Object state) {
                	// The runner completes on its own background thread, so the toast is handed to
                	// the engine's job handler instead of being shown directly.
                	EngineActivity.getInstance().getJobHandler().post(new Runnable() {
                		@Override
                		public void run() {
                			Toast.makeText(EngineActivity.getInstance(), "Message published!", Toast.LENGTH_SHORT)
                        	.show();
                		}
                	});
                }
    
                @Override
                public void onIOException(IOException e, Object state) {
                	Log.w("JAVA", e.toString());
                }
    
                @Override
                public void onFileNotFoundException(FileNotFoundException e, Object state) {
                	Log.w("JAVA", e.toString());
                }
    
                @Override
                public void onMalformedURLException(MalformedURLException e, Object state) {
                }
    
                @Override
                public void onFacebookError(FacebookError e, Object state) {
                	Log.w("JAVA", e.toString());
                }
            }, null);
		}
	}
	
	public boolean isLoggedIn() {
		Log.i("JAVA", "Facebook.isLoggedIn():" + mIsLoggedIn);
		return mIsLoggedIn;
	}
	
	/**
	 * Groups the four attachment fields that publishStream takes as separate arguments.
	 */
	class StreamInfo {
		StreamInfo(String name, String caption, String desc, String link) {
			attachName = name;
			attachCaption = caption;
			attachDescription = desc;
			attachLink = link;
		}
		
		String attachName;
		String attachCaption;
		String attachDescription;
		String attachLink;
	}
}
