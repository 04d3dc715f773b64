/*
 * Hosts the game as a single fullscreen activity. A static initializer loads the native library,
 * and onCreate measures the display, builds a GL surface with a loading bar laid over it, and
 * records display-cutout insets. Lifecycle callbacks are forwarded to the native side and to
 * whichever service handlers exist, and controller keys and axes are translated into native button
 * and axis calls. Static entry points reach the one live instance through sInstance and post view
 * and service work to mJobHandler, which runs it on the main thread. Service handlers stay null
 * until their Init method runs, so query methods return defaults and show methods do nothing
 * before then.
 */
package com.ralsaro.engine;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.hardware.input.InputManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralsaro.game.AppConfig;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

/**
 * Registered as an input device listener in onCreate and unregistered in onDestroy, so controller
 * hot-plug events reach the native side only while the activity lives.
 */
public class EngineActivity extends Activity implements InputManager.InputDeviceListener {
	public enum GameFeatures {
		Leaderboards,
		Achievements,
		Sync,
	}

	/**
	 * The ordinal of each entry is what the native button callbacks receive, so inserting or
	 * reordering entries changes the codes the native side sees. NumControllerButtons also serves
	 * as the no-mapping result of KeyCodeToControllerButton.
	 */
	enum ControllerButton {
		First,

		A,
		B,
		X,
		Y,
		ZR,
		R,
		ZL,
		L,

		SL,
		SR,

		Up,
		Down,
		Left,
		Right,

		CursorUp,
		CursorDown,
		CursorRight,
		CursorLeft,
		CursorButton,

		Plus,
		Minus,
		Home,

		ButtonUp,
		ButtonDown,
		ButtonLeft,
		ButtonRight,

		Last,

		NumControllerButtons,
	};

	/**
	 * Immutable pair of two strings; id() below is its shorthand factory.
	 */
	public static class IdPair
	{
		public IdPair(String gid, String aid) { gameId = gid; apiId = aid; }
		public final String gameId;
		public final String apiId;
	};

	final static public boolean AmazonVersion = false;

	public static final int majorVersion = 1;
	public static final int minorVersion = 0;

	static {
		// Loading runs when the class initializes, before any native method can be called. If
		// "game" is missing, the UnsatisfiedLinkError propagates and the class cannot be used,
		// while a missing MGD library is caught and ignored.
		System.loadLibrary("game");

		try {
			System.loadLibrary("MGD");
		} catch (UnsatisfiedLinkError ulink){
			// MGD is optional
		}
	}

	private SensorHandler mAccelerometer;

	/**
	 * Set by the constructor; every static entry point dereferences it, so they only work once an
	 * activity has been constructed.
	 */
	static private EngineActivity sInstance = null;

	/**
	 * Built once at class initialization and shared by every instance; its flags decide
	 * orientation, which services start, whether interstitials are allowed and whether debug
	 * logging runs.
	 */
	static ActivityConfig mConfig = AppConfig.CreateConfig();

	static public enum AdPosition {
		Top,
		Bottom,
	}
	/**
	 * Changed only by AdSetMarginY.
	 */
	public static AdPosition sAdPosition = AdPosition.Bottom;

	public static final EnumSet<GameFeatures> sGameFeatures = EnumSet.of(
			GameFeatures.Leaderboards,
			GameFeatures.Achievements,
			GameFeatures.Sync);

	public static final int AdWidth = 320;
	public static final int AdHeight = 50;

	/**
	 * onCreate sets this to true. While it is false, onPause hides the GL view and
	 * onWindowFocusChanged shows it again when focus returns.
	 */
	public static boolean CanPreserveContext = false;
	/**
	 * Set by exit() so that onDestroy kills the process after teardown.
	 */
	public static boolean sExited = false;

	/**
	 * Placeholders until onCreate stores the real display size, ordered to match the configured
	 * orientation.
	 */
	public static int ScreenWidth = 10;
	public static int ScreenHeight = 10;
	public static float ViewScale = 1.0f;

	private static int AdCounter = 0;
	/**
	 * Latched by videoAdShown and read through WasAdShown and WasVideoAdSuccesfulView; only
	 * resetVideoAdShown clears the shown flag.
	 */
	private static boolean mVideoAdShown = false;
	private static boolean mVideoAdWasSuccessfulView = false;

	private InputManager inputManager;

	private String mFileDirPath;
	private GoogleIAP mIAPHandler = null;
	private VungleHandler mVungleHandler;
	private GLSurfaceView mGLView;
	private MusicPlayer mMusicPlayer;
	private FirebaseAnalytics mFirebaseAnalytics;
	private AdmobHandler mAdmobHandler = null;
	private UnityAdsHandler mUnityAdsHandler = null;
	private AdsConsentHandler mAdsConsentHandler = null;
	
	/**
	 * Created with the no-argument Handler constructor inside the activity's constructor, so it is
	 * bound to the main thread's looper and every runnable posted to it runs there.
	 */
	private Handler mJobHandler;
	private GoogleGame mGameCenter = null;

	private static Random mRandom = new Random();
	
	private RelativeLayout mLoadingLayout = null;
	private ProgressBar mLoadingBar = null;
	
	public static class ByteData{
		public byte[] data;
		public int length;
	}

	/**
	 * Largest safe inset per side, in pixels, seen by the insets listener in onCreate. Because
	 * these fields are static, they keep their values across recreations of the activity in the
	 * same process and never shrink.
	 */
	public static int mCutoutLeft;
	public static int mCutoutRight;
	public static int mCutoutTop;
	public static int mCutoutBottom;

	public static EngineActivity getInstance()
	{
		return sInstance;
	}
	static IdPair id(String gid, String aid) { return new IdPair(gid, aid); }

	public EngineActivity() {
		// Publishing the instance here, before onCreate, lets static callers reach it as soon as
		// the framework constructs the activity.
		sInstance = this;
		mJobHandler = new Handler();
	}

	// firebase
	public static void InitFirebase() {
		// The analytics object is created inside a posted runnable, so SendEventFirebase drops any
		// event sent before that runnable has run.
		sInstance.mJobHandler.post(new Runnable() {
			public void run() {
				sInstance.mFirebaseAnalytics = FirebaseAnalytics.getInstance(sInstance);
			}
		});
	}
	public static void SendEventFirebase(final String event) {
		// The null check runs on the caller's thread; the event itself is parsed and logged later
		// on the handler's thread.
		if(sInstance.mFirebaseAnalytics == null) return;
		sInstance.mJobHandler.post(new Runnable() {
			public void run() {
				try {
					// The string is pipe separated: the event name first, then key and value
					// pairs, so "level_end|level|3|result|win" logs level_end with level=3 and
					// result=win.
					String[] params = event.split("\\|");
					Bundle bundle = new Bundle();
					// Steps by two from index 1. With an even number of fields, such as "a|b",
					// params[i + 1] runs past the end, the exception is caught below and that
					// event is not logged.
					for (int i = 1; i < params.length; i += 2)
					{
						bundle.putString(params[i], params[i + 1]);
					}

					sInstance.mFirebaseAnalytics.logEvent(params[0], bundle);
					Log.d("FireBase", "logEvent sent");
				} catch (Exception ex) {
					if(ex.getMessage() != null) Log.e("JAVA", ex.getMessage());
				}
			}
		});
	}

	// Vungle
	public static void InitVungle(String appId, String placementInterstitial, String placementRewarded, boolean child) {
		// Constructed on the caller's thread. Until this runs, the Vungle availability checks
		// return false and the show calls do nothing.
		sInstance.mVungleHandler = new VungleHandler(sInstance, appId, placementInterstitial, placementRewarded, child );
	}
	public static boolean Vungle_isInterstitialAvailable() {
		// Availability is read directly on the caller's thread, while the show calls are posted
		// and run later on the main thread.
		return sInstance.mVungleHandler != null && sInstance.mVungleHandler.isInterstitialAvailable();
	}
	public static void Vungle_showInterstitial() {
		sInstance.mJobHandler.post(new Runnable() { public void run() {
			if(sInstance.mVungleHandler != null) sInstance.mVungleHandler.showInterstitial();
		}});
	}
	public static boolean Vungle_isRewardedVideoAvailable() {
		return sInstance.mVungleHandler != null && sInstance.mVungleHandler.isRewardedVideoAvailable();
	}
	public static void Vungle_showRewardedVideo() {
		sInstance.mJobHandler.post(new Runnable() { public void run() {
			if(sInstance.mVungleHandler != null) sInstance.mVungleHandler.showRewardedVideo();
		}});
	}
	public static void Vungle_UpdateConsentStatus(boolean status) {
		if(sInstance.mVungleHandler != null) sInstance.mVungleHandler.updateConsentStatus(status);
	}

	// UnityAds
	public static void InitUnityAds(String appId, String placementInterstitial, String placementRewarded, String placementBanner, boolean child) {
		// Same pattern as Vungle: the queries below return false and the shows do nothing while
		// the handler is null.
		sInstance.mUnityAdsHandler = new UnityAdsHandler(sInstance, appId, placementInterstitial, placementRewarded, placementBanner, child );
	}
	public static boolean UnityAds_isInitialized() {
		return sInstance.mUnityAdsHandler != null && sInstance.mUnityAdsHandler.isInitialized();
	}
	public static boolean UnityAds_isInterstitialAvailable() {
		return sInstance.mUnityAdsHandler != null && sInstance.mUnityAdsHandler.isInterstitialAvailable();
	}
	public static void UnityAds_showInterstitial() {
		sInstance.mJobHandler.post(new Runnable() { public void run() {
			if(sInstance.mUnityAdsHandler != null) sInstance.mUnityAdsHandler.showInterstitial();
		}});
	}
	public static boolean UnityAds_isRewardedVideoAvailable() {
		return sInstance.mUnityAdsHandler != null && sInstance.mUnityAdsHandler.isRewardedVideoAvailable();
	}
	public static void UnityAds_showRewardedVideo() {
		sInstance.mJobHandler.post(new Runnable() { public void run() {
			if(sInstance.mUnityAdsHandler != null) sInstance.mUnityAdsHandler.showRewardedVideo();
		}});
	}
	public static void UnityAds_UpdateConsentStatus(boolean status) {
		if(sInstance.mUnityAdsHandler != null) sInstance.mUnityAdsHandler.updateConsentStatus(status);
	}

	// Admob
	public static void InitAdmob( String placementBanner, String placementInterstitial, String placementRewarded, boolean consent) {
		// The consent flag is fixed at creation; Admob_UpdateConsentStatus changes it later on an
		// existing handler.
		sInstance.mAdmobHandler = new AdmobHandler(sInstance, sInstance, placementBanner, placementInterstitial, placementRewarded, consent );
	}
	public static boolean Admob_isInterstitialAvailable() {
		return sInstance.mAdmobHandler != null && sInstance.mAdmobHandler.isInterstitialAvailable();
	}
	public static void Admob_showInterstitial() {
		sInstance.mJobHandler.post(new Runnable() { public void run() {
			if(sInstance.mAdmobHandler != null) sInstance.mAdmobHandler.showInterstitial();
		}});
	}
	public static void Admob_cacheInterstitial() {
		// Cache and show requests are all posted, so a cache followed by a show from the same
		// thread runs in that order on the handler.
		sInstance.mJobHandler.post(new Runnable() { public void run() {
			if(sInstance.mAdmobHandler != null) sInstance.mAdmobHandler.cacheInterstitial();
		}});
	}
	public static boolean Admob_isRewardedVideoAvailable() {
		return sInstance.mAdmobHandler != null && sInstance.mAdmobHandler.isRewardedVideoAvailable();
	}
	public static void Admob_showRewardedVideo() {
		sInstance.mJobHandler.post(new Runnable() { public void run() {
			if(sInstance.mAdmobHandler != null) sInstance.mAdmobHandler.showRewardedVideo();
		}});
	}
	public static void Admob_cacheRewardedVideo() {
		sInstance.mJobHandler.post(new Runnable() { public void run() {
			if(sInstance.mAdmobHandler != null) sInstance.mAdmobHandler.cacheRewardedVideo();
		}});
	}
	public static void Admob_showBanner(final int position) {
		sInstance.mJobHandler.post(new Runnable() { public void run() {
			if(sInstance.mAdmobHandler != null) sInstance.mAdmobHandler.showBanner(position);
		}});
	}
	public static void Admob_hideBanner() {
		sInstance.mJobHandler.post(new Runnable() { public void run() {
			if(sInstance.mAdmobHandler != null) sInstance.mAdmobHandler.hideBanner();
		}});
	}
	public static void Admob_UpdateConsentStatus(boolean status) {
		if(sInstance.mAdmobHandler != null) sInstance.mAdmobHandler.updateConsentStatus(status);
	}

	// Ads Consent
	public static void InitAdsConsent() {
		sInstance.mJobHandler.post(new Runnable() { public void run() {
			// The handler is created inside the runnable, so AdsConsent_isSubject returns false
			// and loadForm is skipped until that runnable has run.
			sInstance.mAdsConsentHandler = new AdsConsentHandler( sInstance, sInstance );
		}});
	}
	public static boolean AdsConsent_isSubject() {
		return sInstance.mAdsConsentHandler != null && sInstance.mAdsConsentHandler.isSubject();
	}
	public static void AdsConsent_loadForm(final boolean forceShow) {
		sInstance.mJobHandler.post(new Runnable() { public void run() {
			if(sInstance.mAdsConsentHandler != null) sInstance.mAdsConsentHandler.loadForm( forceShow );
		}});
	}

	// GameCenter
	public static void initGameCenter()	{
		// Without EnableGooglePlay, mGameCenter stays null and every game-service method below
		// logs, does nothing or returns its default.
		if( mConfig.EnableGooglePlay ) {
			// Creation is posted, so a login or score call made right after initGameCenter can
			// still find the field null.
			sInstance.mJobHandler.post(new Runnable() {
				public void run() {
					sInstance.mGameCenter = new GoogleGame(
							sInstance,
							mConfig.GoogleLeaderboardIds,
							mConfig.GoogleAchievementIds );
				}
			});
		}
	}
	public static void gameCenterLogin()
	{
		// Runs on the caller's thread, unlike requestGCFriends and updateGCByLeaderboard, which
		// are posted.
		if (sInstance.mGameCenter != null) sInstance.mGameCenter.login();
		else Log.i("[DEBUG][GAME CENTER]", "Not initialized");
	}
	public static void showLeaderboard(String leaderboardId)
	{
		if (sInstance.mGameCenter != null)
		sInstance.mGameCenter.showLeaderboard(leaderboardId);
	}
	public static void reportScore(long score, String leaderboardId)
	{
		if (sInstance.mGameCenter != null)
		sInstance.mGameCenter.reportScore(score, leaderboardId);
	}
	public static void showAchievements()
	{
		if (sInstance.mGameCenter != null)
		sInstance.mGameCenter.showAchievements();
	}
	public static void showOverlay()
	{
		if (sInstance.mGameCenter != null)
		sInstance.mGameCenter.showOverlay();
	}
	public static void reportAchievement(String achievementId, double percent)
	{
		if (sInstance.mGameCenter != null)
		sInstance.mGameCenter.reportAchievement(achievementId, percent);
	}
	public static void requestGCFriends()
	{
		sInstance.mJobHandler.post(new Runnable()
		{
			public void run()
			{
				if (sInstance.mGameCenter != null) sInstance.mGameCenter.requestGCFriends();
				else Log.i("[DEBUG][GAME CENTER]", "Not initialized");
			}
		});
	}
	public static void updateGCByLeaderboard(final String leaderboardId, final boolean Friends)
	{
		sInstance.mJobHandler.post(new Runnable()
		{
			public void run()
			{
				if (sInstance.mGameCenter != null)
				sInstance.mGameCenter.updateGCByLeaderboard(leaderboardId, Friends);
				else Log.i("[DEBUG][GAME CENTER]", "Not initialized");
			}
		});
	}
	
	static void startPlayerFriendDownload(String category)
	{
		if (sInstance.mGameCenter != null)
		sInstance.mGameCenter.startDownloadBuddyScores(category);
	}
	
	static int getPlayerFriendCount(String category)
	{
		// Returns 0 when there is no game service or getFriendScores has no list for the category.
		if (sInstance.mGameCenter != null)
		{
			Vector<GoogleGame.FriendScore> FriendVec = sInstance.mGameCenter.getFriendScores(category);
			
			if(FriendVec != null)
				return FriendVec.size();
		}
		
		return 0;
	}
	
	static int getPlayerFriendScore(String category, int Index)
	{
		if (sInstance.mGameCenter != null)
		{
			Vector<GoogleGame.FriendScore> FriendVec = sInstance.mGameCenter.getFriendScores(category);
			
			// Only indexes below the list size are read; any other case returns 0. The name and
			// isMe readers below follow the same pattern, returning "" and false.
			if(FriendVec != null && Index < FriendVec.size())
			{
				Log.i("GAME CENTER", "friend index:" + Index + " score:" + FriendVec.get(Index).score);

				return FriendVec.get(Index).score;
			}
		}
		
		return 0;
	}
	
	static String getPlayerFriendName(String category, int Index)
	{
		if (sInstance.mGameCenter != null)
		{
			Vector<GoogleGame.FriendScore> FriendVec = sInstance.mGameCenter.getFriendScores(category);
			
			if(FriendVec != null && Index < FriendVec.size())
			{
				Log.i("GAME CENTER", "friend index:" + Index + " name:" + FriendVec.get(Index).name);

				return FriendVec.get(Index).name;
			}
		}
		
		return "";
	}
	
	static boolean getPlayerFriendIsMe(String category, int Index)
	{
		if (sInstance.mGameCenter != null)
		{
			Vector<GoogleGame.FriendScore> FriendVec = sInstance.mGameCenter.getFriendScores(category);
			
			if(FriendVec != null && Index < FriendVec.size())
			{
				Log.i("GAME CENTER", "friend index:" + Index + " isMe:" + FriendVec.get(Index).isMe);

				return FriendVec.get(Index).isMe;
			}
		}
		
		return false;
	}

	public static String Static_GetCountryCode() {
		// Returns "" when there is no activity or no configuration; otherwise returns the locale's
		// country code, which can itself be "".
		if(sInstance != null && sInstance.getResources() != null
				&& sInstance.getResources().getConfiguration() != null) {
			return sInstance.getResources().getConfiguration().locale.getCountry();
		}
		return "";
	}

	static public Point getRealSize(Display display) {
		Point size = new Point();
		// Looks up getRawWidth and getRawHeight on Display by reflection; if either is absent or
		// any call throws, the method returns null instead of a size.
		try {
			Method getRawHeight = Display.class.getMethod("getRawHeight");
			Method getRawWidth = Display.class.getMethod("getRawWidth");
			size.x = (Integer) getRawWidth.invoke(display);
			size.y = (Integer) getRawHeight.invoke(display);
		} catch (Throwable e) {
			return null;
		}
		return size;
	}
	
	static public Point getSize(Display display) {
		Point size = new Point();
		DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics reports the whole display, including the areas under the system bars, in
        // its current rotation.
        display.getRealMetrics( dm );
        size.x = dm.widthPixels;
        size.y = dm.heightPixels;
		return size;
	}

	/**
	 * Picks a scale between 0.5 and 1 from the physical size and density. For example, 1080x2340
	 * at 480 dpi is about 5.4 inches, so the floor is 250, 250/480 is 0.52 and the scale is 0.52.
	 * A 1280x800 screen at 160 dpi is about 9.4 inches, giving 190/160 = 1.19, which is capped to
	 * 1.
	 */
	private float calcViewScale() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getRealMetrics( dm );

		int dpi = dm.densityDpi;
		double wi = (double)dm.widthPixels / dpi;
		double hi = (double)dm.heightPixels / dpi;
		// Diagonal in inches, found by Pythagoras on the width and height measured in inches.
		double screenInches = Math.sqrt(wi * wi + hi * hi);

		// calculate min modifier
		int mindpi;
		if(screenInches > 6.0)
			mindpi = 190;
		else
			mindpi = 250;

		// The ratio is clamped to at least 0.5 and at most 1. At 560 dpi on a small phone, 250/560
		// = 0.45 is raised to 0.5.
		float scale = Math.max(0.5f, (float)mindpi / dpi);
		scale = Math.min(1, scale);

		if (mConfig.DebugVersion) {
			Log.i("INFO", "density: " + dm.density + " density DPI: " + dm.densityDpi + " screenInch: " + screenInches + " viewScale: " + scale);
		}
		return scale;
	}

	@Override protected void onCreate(Bundle savedInstanceState){
		// Window features must be requested before any content is added, which is why these run
		// before super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 

		setRequestedOrientation(mConfig.mLandscapeOriented ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		inputManager = (InputManager) this.getSystemService(Context.INPUT_SERVICE);
		// A null handler delivers device callbacks on this thread's looper, which is the main
		// thread.
		inputManager.registerInputDeviceListener(this, null);

		super.onCreate(savedInstanceState);
		// Hides the status and navigation bars at once; onWindowFocusChanged reapplies the same
		// flags.
		getWindow().getDecorView().setSystemUiVisibility(GetFullscreenFlags());

		Point size = getSize(getWindowManager().getDefaultDisplay());

		ScreenWidth = size.x;
		ScreenHeight = size.y;

		// The display may still report the old rotation while the requested orientation takes
		// effect, so the two sides are reordered. A landscape game reading 1080x2340 stores
		// ScreenWidth 2340 and ScreenHeight 1080.
		int minScreenSize = ScreenWidth < ScreenHeight ? ScreenWidth : ScreenHeight;
		int maxScreenSize = ScreenWidth > ScreenHeight ? ScreenWidth : ScreenHeight;
		if(mConfig.mLandscapeOriented){
			ScreenWidth = maxScreenSize;
			ScreenHeight = minScreenSize;
		}else {
			ScreenWidth = minScreenSize;
			ScreenHeight = maxScreenSize;
		}

		ViewScale = calcViewScale();

		mFileDirPath = getApplicationContext().getFilesDir().toString();

		CanPreserveContext = true;

		try {
			// If construction fails, mMusicPlayer stays null and every music call later becomes a
			// no-op.
			mMusicPlayer = new MusicPlayer(this);
		}
		catch (Exception e) {
			if(e.getMessage() != null) Log.e("JAVA", e.getMessage());
		}

		try {
			mGLView = new GameSurfaceView(this);
			// The GL view becomes the content first, so the loading overlay added by
			// ShowLoadingScreen sits above it.
			setContentView(mGLView);
			ShowLoadingScreen();

			// Set cutout mode to allow to draw at cutout area.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				// Short-edge mode lets the window extend into the cutout, so the listener below
				// reports the safe insets the game has to keep clear of.
				lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
				getWindow().setAttributes(lp);
			}

			ViewCompat.setOnApplyWindowInsetsListener(mGLView, new OnApplyWindowInsetsListener() {
				@Override
				public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
					// Log size of window insets
					Log.d("MainActivity", String.format("%s %s", insets.getSystemWindowInsetTop(), insets.getStableInsetBottom()));

					Log.i("MainActivity", "isRound = " + insets.isRound());
					// getDisplayCutout is null when the device has no cutout, and then the stored
					// maxima stay as they were.
					if(insets.getDisplayCutout() != null) {

						// save max cutout size
						if(insets.getDisplayCutout().getSafeInsetLeft() > mCutoutLeft) {
							mCutoutLeft = insets.getDisplayCutout().getSafeInsetLeft();
						}
						if(insets.getDisplayCutout().getSafeInsetRight() > mCutoutRight) {
							mCutoutRight = insets.getDisplayCutout().getSafeInsetRight();
						}
						if(insets.getDisplayCutout().getSafeInsetTop() > mCutoutTop) {
							mCutoutTop = insets.getDisplayCutout().getSafeInsetTop();
						}
						if(insets.getDisplayCutout().getSafeInsetBottom() > mCutoutBottom) {
							mCutoutBottom = insets.getDisplayCutout().getSafeInsetBottom();
						}

						Log.i("MainActivity", String.format("cutout: left = %d, right = %d, top = %d, bottom = %d",
								insets.getDisplayCutout().getSafeInsetLeft(),
								insets.getDisplayCutout().getSafeInsetRight(),
								insets.getDisplayCutout().getSafeInsetTop(),
								insets.getDisplayCutout().getSafeInsetBottom()));
					}

					// Lets the default inset handling still run on the view.
					ViewCompat.onApplyWindowInsets(v, insets);
					return insets;
				}
			});

		}
		catch (Exception e) {
			if(e.getMessage() != null) Log.e("JAVA", e.getMessage());
		}
		Log.i("TestActivity",  "Dirpath:" + getApplicationContext().getApplicationInfo().dataDir);

		// Runs at the end of every onCreate, so the certificate file is refreshed on each launch.
		SaveCertPemFile();
	}

	public ArrayList<Integer> getGameControllerIds() {
		// Counts a device as a controller when all of the gamepad bits or all of the joystick bits
		// are set in its sources; the contains check keeps each id once.
		ArrayList<Integer> gameControllerDeviceIds = new ArrayList<Integer>();
		int[] deviceIds = InputDevice.getDeviceIds();
		for (int deviceId : deviceIds) {
			InputDevice dev = InputDevice.getDevice(deviceId);
			int sources = dev.getSources();

			// Verify that the device has gamepad buttons, control sticks, or both.
			if (((sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD)
					|| ((sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK)) {
				// This device is a game controller. Store its device ID.
				if (!gameControllerDeviceIds.contains(deviceId)) {
					gameControllerDeviceIds.add(deviceId);
				}
			}
		}
		return gameControllerDeviceIds;
	}

	private boolean isGameController(InputDevice device) {
		int sources = device.getSources();
		return ((sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD) ||
				((sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK);
	}

	@Override
	public void onInputDeviceAdded(int i) {
		InputDevice device = InputDevice.getDevice(i);
		// Only controllers are forwarded; keyboards and other devices are ignored here.
		if (device != null && isGameController(device)) {
			Log.d("InputDevice", "Game controller connected: " + device.getName());

			OnInputDeviceAdded(i);
		}
	}

	@Override
	public void onInputDeviceRemoved(int i) {
		// Forwarded for any id, because a removed device can no longer be looked up to test its
		// sources.
		OnInputDeviceRemoved(i);
	}

	@Override
	public void onInputDeviceChanged(int i) {
		InputDevice device = InputDevice.getDevice(i);
		if (device != null) {
			Log.d("InputDevice", "Device changed: " + device.getName());
		}
	}

	/**
	 * Preference file mapping each notification message to the request code of its alarm.
	 */
	private static final String SHARED_NOTIF_PREF = "shared_notification_preferences";

	private void SaveCertPemFile() {
		final Context context = getApplicationContext();
		if(context == null) return;
		// Nothing happens when the asset is absent. The old copy is deleted first, so the file in
		// the data directory always matches the packaged asset.
		if(FileExistInAssets("cacert.pem", context))
		{
			String destFilePath = getApplicationContext().getApplicationInfo().dataDir + "/" + "cacert.pem";
			File destFile = new File(destFilePath);
			if(destFile.exists())
			{
				destFile.delete();
			}
			CopyAssets( context, "cacert.pem", destFilePath );
		}
	}

	/**
	 * Streams the asset in 1 KB chunks. Returns 1 on success and 0 after any exception, once the
	 * streams that were opened are closed.
	 */
	private int CopyAssets(Context context, String assetFileName, String destFileName) {
		AssetManager assetManager = context.getAssets();

		InputStream in = null;
		OutputStream out = null;
		try {
			in = assetManager.open(assetFileName);
			File outFile = new File(destFileName);
			// createNewFile returns false when the file already exists; the FileOutputStream below
			// truncates it either way, so existing content is overwritten.
			outFile.createNewFile();

			out = new FileOutputStream(destFileName);

			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			in = null;
			out.flush();
			out.close();
			out = null;
		} catch (Exception e) {
			if(e.getMessage() != null) Log.e("tag", "CopyAssets" + e.getMessage());
			try { if (in != null) in.close(); } catch (IOException ex) {}
			try { if (out != null) out.close(); } catch (IOException ex) {}
			return 0;
		}
		return 1;
	}

	private boolean FileExistInAssets(String Filename, Context ctx) {
		boolean fileExist = false;
		String[] files = null;
		try {
			// Only the root of the assets folder is listed, so a name inside a subfolder is
			// reported as missing, and so is any IOException.
			files = ctx.getResources().getAssets().list("");
			fileExist = Arrays.asList(files).contains(Filename);
		} catch (IOException e) {
			if(e.getMessage() != null) Log.e("tag", "FileExistInAssets" + e.getMessage());
			return false;
		}
		return fileExist;
	}

	public void initServices() {
		Log.d("initServices", "Start");
		try {
			// A failure while creating the purchase handler is logged and leaves mIAPHandler null,
			// so purchase calls become no-ops.
			if (mConfig.EnableIAPHandler)
				mIAPHandler = new GoogleIAP(this, mConfig.sIAPConsumables, mConfig.sIAPFeatures, mConfig.Base64PublicKey);
		} catch (Exception e) {
			if(e.getMessage() != null) Log.e("JAVA", e.getMessage());
		}
		
		if (mGameCenter == null)
			Log.w("GAME CENTER", "*** NO GAME CENTER HAS BEEN SELECTED! ***");

		// The device listener only reports devices added after registration, so controllers that
		// were already connected are announced here.
		ArrayList<Integer> gamepadIds = getGameControllerIds();
		for(Integer id : gamepadIds) {
			OnInputDeviceAdded(id);
		}
	}

	private void ShowLoadingScreen() {
		// A horizontal bar from 0 to 100 at the bottom, laid over the GL view.
		mLoadingLayout = new RelativeLayout(this);
		mLoadingBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		mLoadingBar.setMax(100);
		RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		barParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mLoadingLayout.addView(mLoadingBar, barParams);
		// addContentView stacks this layout on top of the view set by setContentView, which is why
		// onCreate calls this method after setContentView.
		addContentView(mLoadingLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	private void HideLoadingScreen()
	{
		if( mLoadingLayout != null ) {
			// Removal is posted to the main thread. The fields are cleared there, and later
			// progress calls then find mLoadingBar null and skip.
			sInstance.mJobHandler.post(new Runnable() { public void run() {
				mLoadingLayout.removeAllViews();
				mLoadingLayout.setVisibility(View.GONE);
				ViewGroup parent = (ViewGroup) mLoadingLayout.getParent();
				if (parent != null) {
					parent.removeView(mLoadingLayout);
				}
				mLoadingLayout = null;
				mLoadingBar = null;
			}});
		}
	}
	
	private void SetLoadingScreenProgress(final float progress)
	{
		if( mLoadingBar != null ) {
			sInstance.mJobHandler.post(new Runnable() { public void run() {
				// Progress runs from 0 to 1 and is scaled to the bar's range of 0 to 100,
				// truncating, so 0.456 shows 45.
				mLoadingBar.setProgress((int)(progress*100.f));
			}});
		}
	}
	
	@Override protected void onPause() {
		Log.i("JAVA", "onPause");
		super.onPause();

		// The GL view pauses before the service handlers; it is hidden only when the GL context
		// cannot be preserved.
		if( mGLView != null ){
			mGLView.onPause();
			if( !CanPreserveContext && (mGLView.getVisibility() == View.VISIBLE)) {
				mGLView.setVisibility(View.GONE);
			}
		}

		if(mAccelerometer != null) {
			mAccelerometer.pause();
		}

		if (mGameCenter != null)
			mGameCenter.onPause();

		if (mIAPHandler != null)
			mIAPHandler.onPause();

		if (mAdmobHandler != null)
			mAdmobHandler.onPause();

		if (mUnityAdsHandler != null)
			mUnityAdsHandler.onPause();

		if (mVungleHandler != null)
			mVungleHandler.onPause();
	}
	
	@Override protected void onResume() {
		Log.i("JAVA", "onResume");

		super.onResume();
		// Mirrors onPause in the same order: GL view, sensor, game service, purchases, then the
		// three ad handlers.
		if( mGLView != null ) {
			mGLView.onResume();
		}
		if(mAccelerometer != null) {
			mAccelerometer.resume();
		}

		if (mGameCenter != null)
			mGameCenter.onResume();

		if (mIAPHandler != null)
			mIAPHandler.onResume();

		if (mAdmobHandler != null)
			mAdmobHandler.onResume();

		if (mUnityAdsHandler != null)
			mUnityAdsHandler.onResume();

		if (mVungleHandler != null)
			mVungleHandler.onResume();
	}
	
	public GLSurfaceView getGLView() {
		return mGLView;
	}

	@Override public void onWindowFocusChanged(boolean b) {
			super.onWindowFocusChanged(b);
		if( mGLView != null ){
			// Reapplied on every focus change, because dialogs and other windows can bring the
			// system bars back.
			int flags = GetFullscreenFlags();
			Log.i("JAVA", "set system flag onWindowFocusChanged:"+flags);
			mGLView.setSystemUiVisibility(flags);

		}

		if( !CanPreserveContext ) {
			if (mGLView != null && b && mGLView.getVisibility() == View.GONE) {
				mGLView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override protected void onStart() {
		Log.i("JAVA", "onStart");
		super.onStart();

		// onStop releases the player, so it is reloaded here; nativeStart runs after the player
		// and game service have been started.
		if (mMusicPlayer != null)
			mMusicPlayer.reload();
		
		if( mGameCenter != null )
			mGameCenter.onStart(this);

		nativeStart();
	}

	@Override protected void onRestart() {
		Log.i("JAVA", "onRestart");
		super.onRestart();

		if (mMusicPlayer != null) {
			mMusicPlayer.reload();
			// Music that was playing at a volume above zero is restarted; both calls are posted
			// and run in this order on the handler.
			if (mMusicPlayer.isPlaying() && mMusicPlayer.getVolume() > 0.0f) //restarts music
			{
				pauseMusic();
				startMusic();
			}
		}
	}
	
	@Override protected void onStop() {
		Log.i("JAVA", "onStop");
		super.onStop();
		
		// The player is released while the app is in the background and reloaded by onStart.
		if (mMusicPlayer != null)
			mMusicPlayer.release();

		if( mGameCenter != null )
			mGameCenter.onStop();

		nativeStop();
	}
	
	@Override protected void onDestroy() {
		Log.i("JAVA", "* * * onDestroy * * *");
		// beforeExit tears everything down first. When exit() has set sExited, the process is
		// killed here, and super.onDestroy is not reached.
		inputManager.unregisterInputDeviceListener(this);
		beforeExit();

		if(sExited) {
			// kill current process
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		super.onDestroy();
	}

	/**
	 * Each handler is destroyed and its field nulled, so a second call skips it. All steps share
	 * one try block, so an exception stops the steps after it, nativeDestroy included.
	 */
	public void beforeExit(){
		try {
			if (mMusicPlayer != null) {
				mMusicPlayer.release();
				mMusicPlayer = null;
			}
			if (mIAPHandler != null) {
				mIAPHandler.onDestroy();
				mIAPHandler = null;
			}
			if (mAdmobHandler != null) {
				mAdmobHandler.onDestroy();
				mAdmobHandler = null;
			}
			if (mVungleHandler != null) {
				mVungleHandler.onDestroy();
				mVungleHandler = null;
			}
			if (mUnityAdsHandler != null) {
				mUnityAdsHandler.onDestroy();
				mUnityAdsHandler = null;
			}
			if (mAdsConsentHandler != null) {
				mAdsConsentHandler.onDestroy();
				mAdsConsentHandler = null;
			}
			if (mGameCenter != null) {
				mGameCenter.onDestroy();
				mGameCenter = null;
			}
			nativeDestroy();
		}
		catch( Exception e){
			if( e.toString() != null ) Log.w("JAVA", "beforeExit:" + e.toString());
		}
	}
	
	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the game service receives activity results.
		if (mGameCenter != null)
			mGameCenter.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override public boolean onGenericMotionEvent(MotionEvent event) {
		// Handles joystick-class move events only; every other motion event goes to the default
		// handling.
		if ((event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0 && event.getAction() == MotionEvent.ACTION_MOVE) {
			InputDevice device = event.getDevice();

			float valX1 = event.getAxisValue(MotionEvent.AXIS_X);
			// Stick Y axes are negated so that pushing up gives a positive value.
			float valY1 = 0 - event.getAxisValue(MotionEvent.AXIS_Y);
			float valX2 = event.getAxisValue(MotionEvent.AXIS_Z);
			float valY2 = 0 - event.getAxisValue(MotionEvent.AXIS_RZ);

			float valLT = event.getAxisValue(MotionEvent.AXIS_LTRIGGER);
			float valRT = event.getAxisValue(MotionEvent.AXIS_RTRIGGER);

			// When the trigger axis reads exactly 0, the trigger is read from RY or RX instead and
			// mapped from -1..1 to 0..1, so -1 gives 0 and 1 gives 1.
			if(valRT == 0.) {
				valRT = (event.getAxisValue(MotionEvent.AXIS_RY) + 1.f) / 2.f; //R2
			}
			if(valLT == 0.) {
				valLT = (event.getAxisValue(MotionEvent.AXIS_RX) + 1.f) / 2.f; //L2
			}

			Log.d("Controller", device.getName() + " Left stick: [" + event.getAction() + "] (" + valX1 + ", " + valY1+") ("+valLT +", " + valRT + ")");

			float hatX = event.getAxisValue(MotionEvent.AXIS_HAT_X);
			float hatY = event.getAxisValue(MotionEvent.AXIS_HAT_Y);

			// Axes reach the native side as indices 0 to 5: left stick X and Y, right stick X and
			// Y, left trigger, right trigger.
			OnContollerJoytickMove(device.getId(), 0, valX1);
			OnContollerJoytickMove(device.getId(), 1, valY1);
			OnContollerJoytickMove(device.getId(), 2, valX2);
			OnContollerJoytickMove(device.getId(), 3, valY2);

			OnContollerJoytickMove(device.getId(), 4, valLT);
			OnContollerJoytickMove(device.getId(), 5, valRT);

			// All four hat directions are released on every move event, so a released hat sends no
			// press and the native side sees them as up.
			OnContollerJoytickButtonUp(device.getId(), ControllerButton.CursorLeft.ordinal());
			OnContollerJoytickButtonUp(device.getId(), ControllerButton.CursorUp.ordinal());
			OnContollerJoytickButtonUp(device.getId(), ControllerButton.CursorDown.ordinal());
			OnContollerJoytickButtonUp(device.getId(), ControllerButton.CursorRight.ordinal());

			// A hat value beyond 0.5 in either direction counts as pressed. For example, hatX = 1
			// presses CursorRight, hatX = -1 presses CursorLeft, and 0 presses nothing. On the Y
			// axis, positive means down.
			if (Math.abs(hatX) > 0.5f) {
				if(hatX > 0.0f) {
					OnContollerJoytickButtonDown(device.getId(), ControllerButton.CursorRight.ordinal());
				} else {
					OnContollerJoytickButtonDown(device.getId(), ControllerButton.CursorLeft.ordinal());
				}
			}

			if (Math.abs(hatY) > 0.5f) {
				if(hatY > 0.0f) {
					OnContollerJoytickButtonDown(device.getId(), ControllerButton.CursorDown.ordinal());
				} else {
					OnContollerJoytickButtonDown(device.getId(), ControllerButton.CursorUp.ordinal());
				}
			}

			return true;
		}
		return super.onGenericMotionEvent(event);
	}

	// Sony controllers use their own key layout
	ControllerButton KeyCodeToControllerButton(boolean isSonyDevice, int keyCode) {
		// Keys that neither table lists return NumControllerButtons. Outside the first table, face
		// buttons are mapped crosswise: BUTTON_A becomes B, BUTTON_B becomes A, X becomes Y and Y
		// becomes X.
		ControllerButton result = ControllerButton.NumControllerButtons;

		if(isSonyDevice) {
			switch(keyCode) {
				case KeyEvent.KEYCODE_BUTTON_A:
					result = ControllerButton.Y;
					break;

				case KeyEvent.KEYCODE_BUTTON_B:
					result = ControllerButton.B;
					break;

				case KeyEvent.KEYCODE_BUTTON_C:
					result = ControllerButton.A;
					break;

				case KeyEvent.KEYCODE_BUTTON_X:
					result = ControllerButton.X;
					break;

				case KeyEvent.KEYCODE_BUTTON_Y:
					result = ControllerButton.L;
					break;

				case KeyEvent.KEYCODE_BUTTON_Z:
					result = ControllerButton.R;
					break;

				case KeyEvent.KEYCODE_BUTTON_L1:
					result = ControllerButton.ZL;
					break;

				case KeyEvent.KEYCODE_BUTTON_R1:
					result = ControllerButton.ZR;
					break;

				case KeyEvent.KEYCODE_BUTTON_L2:
					result = ControllerButton.Minus;
					break;

				case KeyEvent.KEYCODE_BUTTON_R2:
					result = ControllerButton.Plus;
					break;

				case KeyEvent.KEYCODE_DPAD_UP:
					result = ControllerButton.ButtonUp;
					break;

				case KeyEvent.KEYCODE_DPAD_RIGHT:
					result = ControllerButton.ButtonRight;
					break;

				case KeyEvent.KEYCODE_DPAD_DOWN:
					result = ControllerButton.ButtonDown;
					break;

				case KeyEvent.KEYCODE_DPAD_LEFT:
					result = ControllerButton.ButtonLeft;
					break;
			}
		} else {

			switch (keyCode) {
				case KeyEvent.KEYCODE_BUTTON_A:
					result = ControllerButton.B;
					break;

				case KeyEvent.KEYCODE_BUTTON_B:
					result = ControllerButton.A;
					break;

				case KeyEvent.KEYCODE_BUTTON_X:
					result = ControllerButton.Y;
					break;

				case KeyEvent.KEYCODE_BUTTON_Y:
					result = ControllerButton.X;
					break;

				case KeyEvent.KEYCODE_BUTTON_L1:
					result = ControllerButton.L;
					break;

				case KeyEvent.KEYCODE_BUTTON_R1:
					result = ControllerButton.R;
					break;

				case KeyEvent.KEYCODE_BUTTON_L2:
					result = ControllerButton.ZL;
					break;

				case KeyEvent.KEYCODE_BUTTON_R2:
					result = ControllerButton.ZR;
					break;

				case KeyEvent.KEYCODE_BUTTON_SELECT:
					result = ControllerButton.Minus;
					break;

				case KeyEvent.KEYCODE_BUTTON_START:
					result = ControllerButton.Plus;
					break;

				case KeyEvent.KEYCODE_DPAD_UP:
					result = ControllerButton.ButtonUp;
					break;

				case KeyEvent.KEYCODE_DPAD_RIGHT:
					result = ControllerButton.ButtonRight;
					break;

				case KeyEvent.KEYCODE_DPAD_DOWN:
					result = ControllerButton.ButtonDown;
					break;

				case KeyEvent.KEYCODE_DPAD_LEFT:
					result = ControllerButton.ButtonLeft;
					break;
			}
		}
		return( result );
	}

	@Override public boolean onKeyDown (int keyCode, KeyEvent event){
		if((event.getSource() & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD
		|| (event.getSource() & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK) {
			InputDevice device = event.getDevice();

			Log.d("Gamepad", device.getName() + " Key down: " + keyCode + " (" + KeyEvent.keyCodeToString(keyCode) + ")");
			// Devices whose vendor id is 1356 use the first mapping table.
			ControllerButton button = KeyCodeToControllerButton(device.getVendorId() == 1356, keyCode);
			// A gamepad key with no mapping falls through to the general switch below instead of
			// being dropped.
			if (button != ControllerButton.NumControllerButtons) {
				OnContollerJoytickButtonDown(device.getId(), button.ordinal());
				return true;
			}
		}

		switch (keyCode) {
			// The volume and mute keys return false, leaving them to the system.
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				break;

			case KeyEvent.KEYCODE_VOLUME_UP:
				break;

			case KeyEvent.KEYCODE_MUTE:
				break;

			default: {
				// Every other key, Back included, is queued with false meaning pressed and is
				// consumed.
				GameSurfaceView.addKeyEvent(keyCode, false);
				return true;
			}
		}

		return false;
	}

	@Override public boolean onKeyUp (int keyCode, KeyEvent event){

		if((event.getSource() & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD
			|| (event.getSource() & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK
		   ) {
			InputDevice device = event.getDevice();

			// Mirrors onKeyDown; the queued flag is true here, meaning released.
			ControllerButton button = KeyCodeToControllerButton(device.getVendorId() == 1356, keyCode);
			if (button != ControllerButton.NumControllerButtons) {
				OnContollerJoytickButtonUp(device.getId(), button.ordinal());
				return true;
			}
		}

		switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				break;

			case KeyEvent.KEYCODE_VOLUME_UP:
				break;

			case KeyEvent.KEYCODE_MUTE:
				break;

			default: {
				GameSurfaceView.addKeyEvent(keyCode, true);
				return true;
			}
		}

		return false;
	}


	//  capture controller input events.
	public static native void OnContollerJoytickMove(int deviceId, int keyCode, float x);
	/**
	 * Button calls carry a ControllerButton ordinal as keyCode, while the move call above carries
	 * an axis index from 0 to 5.
	 */
	public static native void OnContollerJoytickButtonDown(int deviceId, int keyCode);
	public static native void OnContollerJoytickButtonUp(int deviceId, int keyCode);
	/**
	 * Called only for game controllers on connection, from the listener and from initServices;
	 * removal is reported for any device.
	 */
	private static native void OnInputDeviceAdded(int deviceId);
	private static native void OnInputDeviceRemoved(int deviceId);

	/**
	 * Called from onStart, onStop and beforeExit respectively.
	 */
	private static native void nativeStart();
	private static native void nativeStop();
	private static native void nativeDestroy();
	public static native void nativeFbDidLogin();
	public static native void nativeFbDidLogout();
	public static native void nativeFbDidNotLogin();
	public static native void nativeAdSucceeded();
	public static native void nativeAdFailed();
	public static native void nativeAdDismissed();
	public static native void nativePlayerAuthorized();
	
	public static native void nativeAdVideoCached();
	public static native void nativeAdVideoShown();
	public static native void nativeAdVideoError();
	public static native void nativeAdVideoCanceled();

	public static native void nativePurchaseSucceeded(String sku, int quantity);
	public static native void nativePurchaseFailed(String sku, int errorCode);
	public static native void nativeRestoreSucceeded(int count);
	public static native void nativeRestoreFailed(int errorCode);
	// ----------------------------------------------------------------

	public boolean isLandscapeOriented(){
		return mConfig.mLandscapeOriented;
	}

	public GoogleGame getGameCenterHandler() { return mGameCenter; }

	public static void initIAP() {
	}
	
	public static boolean fbIsLoggedIn() {
		return false;
	}

	public static void showLeadboltInterstitial(final String name) {
	}
	
	public static void cacheLeadboltInterstitial() {
	}

	public static void gaLogEvent(String category, String action, String label, int value) {
	}

	public static void gaLogTiming(String category, int interval, String name, String label) {
	}
	
	public static void showErrorMessage(final String msg)
	{
		// Posted so the toast is built on the main thread; the message is prefixed with "error: ".
		sInstance.mJobHandler.post(new Runnable()
		{
			public void run()
			{
				Toast.makeText(sInstance, "error: " + msg, Toast.LENGTH_LONG).show();
			}
		});
	}

	public static void alertSmallResolution() {
		sInstance.mJobHandler.post(new Runnable()
		{
			public void run()
			{
				try {
				    AlertDialog.Builder builder = new AlertDialog.Builder(sInstance);
				    builder.setTitle("Small Resolution")
				    .setMessage("The resolution of your phone is not officially supported. You can still play but you may experience problems and graphical errors.")
				    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface arg0, int arg1) {
				        	arg0.cancel();
				        }
				    });            
				    AlertDialog diag = builder.create();
				    diag.show();
				} catch (Exception ex) {
					if( ex.toString() != null ) Log.i("Exception", ex.toString() );
				}
			}
		});
	}

	public static String getMainExpansionAPKFileName() {
		return "";
	}

	public static float getViewScale() {
		return ViewScale;
	}
	/**
	 * These values are pixels and keep the largest safe inset recorded by the listener in
	 * onCreate.
	 */
	public static int	getCutoutLeft() {
		return mCutoutLeft;
	}
	public static int	getCutoutRight() {
		return mCutoutRight;
	}
	public static int	getCutoutTop() {
		return mCutoutTop;
	}
	public static int	getCutoutBottom() {
		return mCutoutBottom;
	}
	public static void introFinished() {
		// Only sets a flag on GameRenderer; acting on it is left to the renderer.
		GameRenderer.callInitServices = true;
	}
	
	public static void loadFinished() {
		// Does nothing when no activity exists.
		if(sInstance!=null) sInstance.HideLoadingScreen();
	}
	
	public static void setLoadingProgress( float progress ) {
		if(sInstance!=null) sInstance.SetLoadingScreenProgress(progress);
	}

	public Handler getJobHandler() { return mJobHandler; }

	public static void loadMusic(final String path) {
		// Every music command is posted, so the commands run in call order and do nothing while
		// mMusicPlayer is null, such as after beforeExit or a failed construction.
		sInstance.mJobHandler.post(new Runnable()
		{
			public void run()
			{
				if (sInstance.mMusicPlayer != null)
					sInstance.mMusicPlayer.load(path);
			}
		});
	}
	
	public static void startMusic() {
		sInstance.mJobHandler.post(new Runnable()
		{
			public void run()
			{
				if (sInstance.mMusicPlayer != null)
					sInstance.mMusicPlayer.start();
			}
		});
	}
	
	public static void stopMusic() {
		sInstance.mJobHandler.post(new Runnable()
		{
			public void run()
			{
				if (sInstance.mMusicPlayer != null)
					sInstance.mMusicPlayer.stop();
			}
		});
	}

	public static void pauseMusic() {
		sInstance.mJobHandler.post(new Runnable()
		{
			public void run()
			{
				if (sInstance.mMusicPlayer != null)
					sInstance.mMusicPlayer.pause();
			}
		});
	}
	
	public static void setVolume(final float volume)
	{
		sInstance.mJobHandler.post(new Runnable()
		{
			public void run()
			{
				if (sInstance.mMusicPlayer != null)
					sInstance.mMusicPlayer.setVolume(volume);
			}
		});
	}
	
	public static void cloudSync() {

		// Cloud calls go straight to the game service on the caller's thread; cloudGetValue
		// returns "" without it.
		if (sInstance.mGameCenter != null)
			sInstance.mGameCenter.cloudSync();
	}

	public static void cloudSetValue(String type, String value) {
		if (sInstance.mGameCenter != null)
			sInstance.mGameCenter.cloudSetValue(type, value);
	}

	public static String cloudGetValue(String type) {
		if (sInstance.mGameCenter != null)
			return sInstance.mGameCenter.cloudGetValue(type);
		
		return "";
	}

	public static void vibrate() {
		sInstance.mJobHandler.post(new Runnable()
		{
			public void run()
			{
				Vibrator vibrator = (Vibrator)sInstance.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
				// Vibrates for 500 milliseconds.
				vibrator.vibrate(500);
			}
		});
	}

	public static void openURL(final String url) {
				String sTarget;
				if( url.startsWith("http://") || url.startsWith("https://") ){
					sTarget = url;
				}
				else{
					sTarget = "http://" + url;
				}
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(sTarget));
				sInstance.startActivity(i);
	}
	
	public static void sendMail(final String subject, final String msg) {
		// No recipient is set, so the user chooses one in the mail app that handles the intent.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, msg);
		sInstance.startActivity(intent);
	}

	public static void adCacheInterstitial() {
	}
	
	public static void adShowInterstitial() {
		// Returns at once when the config disallows interstitials.
		if(!mConfig.AllowInterstitialAd) {
			return;
		}
			
		sInstance.mJobHandler.post(new Runnable()
		{
			public void run()
			{
				Log.i("*** ADS ***", "Show Interstitial"); 
			}
		});
	}
	
	public static void adInterstitialSucceeded(){
		Log.i("Interstitial", "ad success (java)");
		// Interstitial results from Java are forwarded to the native side on the caller's thread.
		nativeAdSucceeded();
	}
	
	public static void adInterstitialFailed()
	{
		Log.i("Interstitial", "ad failed (java)");
		nativeAdFailed();
	}
	
	public static void adInterstitialDismissed(){
		Log.i("Interstitial", "dismissed (java)");
		nativeAdDismissed();		
	}
	
	public static void fbLogin()
	{
		Log.i("Facebook", "login");
	}
	
	public static void fbLogout()
	{
		Log.i("Facebook", "logout");
	}
	
	public static void fbPublish(String name, String caption, String description, String link)
	{
		Log.i("Facebook", "publish");
	}
	
	public static void sendTweet(final String tweet) {
		sInstance.mJobHandler.post(new Runnable()
		{
			public void run()
			{
				// Shares plain text through whatever app handles ACTION_SEND.
				Intent share = new Intent(Intent.ACTION_SEND);
		        share.setType("text/plain");
		        share.putExtra(Intent.EXTRA_TEXT, tweet);
		        sInstance.startActivity(share);
			}
		});
	}
	
	public static void purchase(String sku) {
		// Exceptions from the purchase flow are swallowed, so a failed call leaves no trace here.
		if (sInstance.mIAPHandler != null)
			try { sInstance.mIAPHandler.purchase(sku); } catch (Exception e) {}
	}

	public static boolean isPurchased(String sku) {
		if (sInstance.mIAPHandler != null)
			return sInstance.mIAPHandler.isPurchased(sku);
		
		return false;
	}

	public static void restorePurchases() {
		if (sInstance.mIAPHandler != null)
			try { sInstance.mIAPHandler.restorePurchases(); } catch (Exception e) {}
	}

	public static float getIAPValue(String type) {
		// Without a purchase handler this returns 0, and getCurrency returns "".
		if (sInstance.mIAPHandler != null)
			return sInstance.mIAPHandler.getIAPValue(type);
		
		return 0;
	}

	public static String getCurrency() {
		if (sInstance.mIAPHandler != null)
			return sInstance.mIAPHandler.getCurrency();
		
		return "";
	}

	public static void iapPopup() {
		new AlertDialog.Builder(sInstance)
        .setMessage( "Please update PlayStore app" )
        .setNeutralButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) { } })
        .setPositiveButton("Help", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
            	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://support.google.com/googleplay/answer/113412?hl=en")); 
            	sInstance.startActivity(intent); 
            }})
        .show(); 
	}

	public static boolean WasAdShown() { return mVideoAdShown; }
	public static boolean WasVideoAdSuccesfulView() { return mVideoAdWasSuccessfulView; }
	/**
	 * Clears only the shown flag; the success flag keeps its last value, so callers read it only
	 * after WasAdShown returns true.
	 */
	public static void resetVideoAdShown() { mVideoAdShown=false; }
	public static void videoAdShown(boolean success) { mVideoAdShown=true; mVideoAdWasSuccessfulView=success; }
	public int getAdWidth() {
		return AdWidth;
	}
	public int getAdHeight() {
		return AdHeight;
	}
	public static void AdSetMarginY(int yValue) {
		// A margin of zero or less selects Top and anything positive selects Bottom, so -5 and 0
		// give Top and 1 gives Bottom.
		if( yValue <= 0 ) sAdPosition = AdPosition.Top;
		else sAdPosition = AdPosition.Bottom;
	}
	public static void videoAdCached() {

		// The cached callback is posted to the main thread, while videoAdError calls the native
		// side directly on the caller's thread.
		getInstance().getJobHandler().post(new Runnable() { public void run() {
			nativeAdVideoCached();
		}});
	}
	public static void videoAdError() {
		nativeAdVideoError();
	}
	
	public static void scheduleNotification(int interval, String message, boolean useSound, String soundName) {
		Calendar alarmTime = Calendar.getInstance();
		// The interval is in seconds, so 3600 fires one hour from now.
		alarmTime.add(Calendar.SECOND, interval); // interval seconds from now

		Intent notificationIntent = new Intent(sInstance, NotificationReceiver.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notificationIntent.putExtra(NotificationReceiver.NotificationMessage, message);
		notificationIntent.putExtra(NotificationReceiver.NotificationUseSound, useSound);
		notificationIntent.putExtra(NotificationReceiver.NotificationSoundName, soundName);

		SharedPreferences pref = sInstance.getSharedPreferences(SHARED_NOTIF_PREF, Context.MODE_PRIVATE);
		int nNotifId = pref.getInt(message,-1);
		// Each distinct message keeps one stored id, and rescheduling the same message reuses it.
		if(nNotifId==-1)
		{
			// The id is taken from [0, Integer.MAX_VALUE), so it is never -1, the value used to mean
			// "no id stored".
			nNotifId = (int)(mRandom.nextFloat() * Integer.MAX_VALUE);

			SharedPreferences.Editor edit = pref.edit();
			edit.putInt(message, nNotifId);
			edit.commit();
		}

		Log.i("[Notification]", "Schedule notification alarm, wait:" + interval + " id:" + nNotifId + " message: " + message + " time in millis: " + alarmTime.getTimeInMillis());

		// The same request code with an intent that matches apart from extras yields the same
		// PendingIntent, so setting it again replaces the earlier alarm for that message.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(sInstance, nNotifId, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

		AlarmManager alarmManager = (AlarmManager) sInstance.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), pendingIntent);
	}

	public static void clearNotification(String message) {
		SharedPreferences pref = sInstance.getSharedPreferences(SHARED_NOTIF_PREF, Context.MODE_PRIVATE);
		int nNotifId = pref.getInt(message,-1);

		Log.i("JAVA", "clear notification id:"+nNotifId);

		// Messages with no stored id are ignored.
		if(nNotifId!=-1)
		{
			SharedPreferences.Editor edit = pref.edit();
			edit.remove(message);
			edit.commit();

			// Extras do not take part in PendingIntent matching, so this intent without extras
			// still finds the one built in scheduleNotification and cancels its alarm.
			Intent notificationIntent = new Intent(sInstance, NotificationReceiver.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			PendingIntent pendingIntent = PendingIntent.getBroadcast(sInstance, nNotifId, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

			AlarmManager alarmManager = (AlarmManager) sInstance.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(pendingIntent);
		}
	}

	public static void clearAllNotification() {
		SharedPreferences pref = sInstance.getSharedPreferences(SHARED_NOTIF_PREF, Context.MODE_PRIVATE);
		Map<String,?> keys = pref.getAll();

		// Cancels the alarm for each stored message, then clears the whole preference file.
		for(Map.Entry<String,?> entry: keys.entrySet()){
			clearNotification(entry.getKey());
		}

		SharedPreferences.Editor edit = pref.edit();
		edit.clear();
		edit.commit();
	}
	
	public static int getMajorVersion() {

		try {
		    PackageManager pm = sInstance.getPackageManager();
		    PackageInfo pInfo = pm.getPackageInfo(sInstance.getPackageName(), 0);
		    
		    // parse version name
		    final String versionName = pInfo.versionName;

		    // majorVersion dot minorVersion
		    // The major version is the part before the first dot, so "2.15" gives 2. A name with
		    // no dot makes substring throw, and the fallback 1 is returned.
		    int dotPos = versionName.indexOf('.');

		    return Integer.parseInt(versionName.substring( 0, dotPos ));
		} catch (Exception ex) {
		   if( ex.toString() != null ) Log.w("JAVA", ex.toString());
		}
		
		return 1;
	}
	
	public static int getMinorVersion() {

		try {
		    PackageManager pm = sInstance.getPackageManager();
		    PackageInfo pInfo = pm.getPackageInfo(sInstance.getPackageName(), 0);
		    
		    // parse version name
		    final String versionName = pInfo.versionName;

		    // majorVersion dot minorVersion
		    int dotPos = versionName.indexOf('.');

		    // The minor version runs from the first dot to the second, or to the end, so "2.15"
		    // gives 15 and "1.9.0" gives 9.
		    int endPos = versionName.indexOf('.', dotPos + 1);
		    // With no dot at all, dotPos is -1 and substring(0) takes the whole name, so "3" gives
		    // 3. A part that does not parse, such as "2-beta" in "1.2-beta", falls back to 0.
		    String minor = endPos < 0 ? versionName.substring( dotPos + 1) : versionName.substring( dotPos + 1, endPos);
		    
		    return Integer.parseInt(minor);
		} catch (Exception ex) {
		   if( ex.toString() != null ) Log.w("JAVA", ex.toString());
		}
		
		return 0;
	}

	public static void CB_showInterstitial() {
	}
	public static boolean CB_isInterstitialAvailable() {
		return false;
	}
	public static boolean CB_isRewardedVideoAvailable() {
		return false;
	}
	public static void CB_showRewardedVideo() {
	}
	public static void  InitChartboost(final String appId, final String appSignature, boolean console) {
	}
	public static void  CB_UpdateConsentStatus(boolean status) {
	}
	
	public static void displayExitDialog() {
		// The dialog is built on the main thread; "Yes" calls exit, and "No" only dismisses.
		sInstance.mJobHandler.post(new Runnable()
		{
			public void run()
			{
				AlertDialog ExitDialog = new AlertDialog.Builder(sInstance).create();
				ExitDialog.setTitle("Quit");
				ExitDialog.setMessage("Are you sure you want to quit?");
				
				ExitDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes, quit!", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							exit();
					} });

				ExitDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No, keep playing...", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
				} });
				ExitDialog.show();
			}});
	}
	
	public static void exit() {
		// The flag has to be set before finish(), so that onDestroy sees it and kills the process.
		sExited = true;
		sInstance.finish();
	}

	public static boolean isOnMobileNet() {
		ConnectivityManager cm = (ConnectivityManager) sInstance.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork == null) return false; // no active connection
		int networkType = activeNetwork.getType();
		// Any active network other than Wi-Fi, Ethernet or Bluetooth counts as mobile, so a VPN or
		// cellular connection returns true.
		return ((networkType != ConnectivityManager.TYPE_WIFI) &&
				(networkType != ConnectivityManager.TYPE_ETHERNET) &&
				(networkType != ConnectivityManager.TYPE_BLUETOOTH));
	}

	public static ByteData urlToBuffer(String link, int timeout)
	{
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		InputStream input = null;

		try
		{
			URL url = new URL(link);
			URLConnection connection = url.openConnection();
			
			// The timeout is in milliseconds and applies only to connecting; reading has no
			// timeout set here.
			connection.setConnectTimeout(timeout);

			input = new BufferedInputStream(connection.getInputStream());
			byte[] data = new byte[128 * 1024];
			int count;

			// The body is read in 128 KB chunks until read reports the end of the stream.
			while ((count = input.read(data)) > 0) {
				buffer.write(data, 0, count);
			}

			input.close();
		}
		catch (Exception e) {
			if (e.toString() != null) Log.i("JAVA", "urlToBuffer error:" + e.toString());
			try { if (input != null) input.close(); } catch (IOException ex) {}
			// Any partial data read before the error is discarded.
			buffer.reset();
		}

		// The result is never null. After an error it is empty, with length 0.
		ByteData data = new ByteData();
		data.data = buffer.toByteArray();
		data.length = data.data != null ? data.data.length : 0;
		return data;
	}

	public static void PlayerAuthorized(){
		// Only sets a flag on GameRenderer.
		GameRenderer.authorizePlayer = true;
	}

	public static int GetFullscreenFlags(){
		// The layout flags keep the content laid out as if the bars were hidden, and sticky
		// immersive mode shows the bars only briefly after a swipe.
		return	View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
				View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
				View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
				View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
	}
}
