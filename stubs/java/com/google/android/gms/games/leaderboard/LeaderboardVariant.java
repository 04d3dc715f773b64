// Stand-in for Play Games Services v2 (com.google.android.gms.games.leaderboard), which no registry
// here serves: the time span and collection constants of a leaderboard load.
package com.google.android.gms.games.leaderboard;

public interface LeaderboardVariant {
	int TIME_SPAN_ALL_TIME = 2;
	int COLLECTION_PUBLIC = 0;
	int COLLECTION_FRIENDS = 3;
}
