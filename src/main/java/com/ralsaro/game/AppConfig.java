package com.ralsaro.game;

import com.ralsaro.engine.ActivityConfig;
import com.ralsaro.engine.EngineActivity.IdPair;
import com.ralsaro.papertrainrush.BuildConfig;
import com.ralsaro.papertrainrush.R;

/**
 * This game's configuration. The store ids are placeholders until the game's own are set, and the
 * public key is left empty: purchases stay unverified, so none counts, until the real key is set.
 */
public class AppConfig {
	public static ActivityConfig CreateConfig() {
		ActivityConfig config = new ActivityConfig();
		config.PackageName = BuildConfig.APPLICATION_ID;
		config.DebugVersion = BuildConfig.DEBUG;
		config.NotificationTitle = "Game";
		config.NotificationIconResource = R.drawable.icon;
		config.NotificationSoundResource = 0;
		config.mLandscapeOriented = true;

		config.EnableGooglePlay = true;
		config.GoogleLeaderboardIds = new IdPair[] {
				new IdPair("highscore", "leaderboard_highscore"),
				new IdPair("distance", "leaderboard_distance") };
		config.GoogleAchievementIds = new IdPair[] {
				new IdPair("first_run", "achievement_first_run"),
				new IdPair("collector", "achievement_collector") };

		config.EnableIAPHandler = true;
		config.sIAPConsumables = new String[] { "coins_small" };
		config.sIAPFeatures = new String[] { "remove_ads" };
		config.Base64PublicKey = "";

		config.AllowInterstitialAd = true;
		return config;
	}
}
