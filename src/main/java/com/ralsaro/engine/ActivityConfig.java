package com.ralsaro.engine;

/**
 * One game's settings, read by EngineActivity and NotificationReceiver. Each game fills it in its
 * own AppConfig.CreateConfig().
 */
public class ActivityConfig {
	public String PackageName = "";
	public String NotificationTitle = "";
	public int NotificationIconResource = 0;
	/**
	 * 0 means the system's default notification sound.
	 */
	public int NotificationSoundResource = 0;

	public boolean EnableGooglePlay = false;
	public EngineActivity.IdPair[] GoogleLeaderboardIds = null;
	public EngineActivity.IdPair[] GoogleAchievementIds = null;

	public boolean DebugVersion = false;
	public boolean mLandscapeOriented = false;

	public boolean EnableIAPHandler = false;
	public String[] sIAPConsumables = new String[0];
	public String[] sIAPFeatures = new String[0];
	/**
	 * The store's base64 RSA public key; every purchase's signature is checked with it.
	 */
	public String Base64PublicKey = "";

	public boolean AllowInterstitialAd = false;
}
