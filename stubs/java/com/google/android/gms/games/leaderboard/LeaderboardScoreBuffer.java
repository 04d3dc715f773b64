// Stand-in for Play Games Services v2 (com.google.android.gms.games.leaderboard), which no registry
// here serves: the rows of a leaderboard load.
package com.google.android.gms.games.leaderboard;

import java.util.List;

public class LeaderboardScoreBuffer {
	private final List<LeaderboardScore> mScores;

	public LeaderboardScoreBuffer(List<LeaderboardScore> scores) {
		mScores = scores;
	}

	public int getCount() {
		return mScores.size();
	}

	public LeaderboardScore get(int i) {
		return mScores.get(i);
	}

	public void release() {
	}
}
