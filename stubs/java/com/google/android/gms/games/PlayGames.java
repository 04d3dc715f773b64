// Stand-in for Play Games Services v2 (com.google.android.gms.games), which no registry here serves:
// hands out the clients, all of which share the in-memory state kept by their classes.
package com.google.android.gms.games;

import android.app.Activity;

public final class PlayGames {
	public static GamesSignInClient getGamesSignInClient(Activity activity) {
		return new GamesSignInClient();
	}

	public static PlayersClient getPlayersClient(Activity activity) {
		return new PlayersClient(activity);
	}

	public static AchievementsClient getAchievementsClient(Activity activity) {
		return new AchievementsClient();
	}

	public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
		return new LeaderboardsClient();
	}

	public static SnapshotsClient getSnapshotsClient(Activity activity) {
		return new SnapshotsClient();
	}
}
