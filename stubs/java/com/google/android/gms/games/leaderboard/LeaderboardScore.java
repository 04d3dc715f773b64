// Stand-in for Play Games Services v2 (com.google.android.gms.games.leaderboard), which no registry
// here serves: one row of a leaderboard.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

public class LeaderboardScore {
	private final Player mHolder;
	private final long mScore;
	private final long mRank;

	public LeaderboardScore(Player holder, long score, long rank) {
		mHolder = holder;
		mScore = score;
		mRank = rank;
	}

	public boolean isDataValid() {
		return true;
	}

	public Player getScoreHolder() {
		return mHolder;
	}

	public long getRawScore() {
		return mScore;
	}

	public String getDisplayScore() {
		return String.valueOf(mScore);
	}

	public long getRank() {
		return mRank;
	}

	public String getDisplayRank() {
		return String.valueOf(mRank);
	}
}
