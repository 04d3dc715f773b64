// Stand-in for Play Games Services v2 (com.google.android.gms.games), which no registry here serves:
// leaderboards kept in memory, each holding every player's best score; ranks are computed from them
// (equal scores share a rank). The friends collection holds the local player and the friends; time
// spans are not told apart.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeaderboardsClient {
	static final Map<String, Map<Player, Long>> sBoards = new HashMap<String, Map<Player, Long>>();

	public static class LeaderboardScores {
		private final LeaderboardScoreBuffer mScores;

		LeaderboardScores(List<LeaderboardScore> scores) {
			mScores = new LeaderboardScoreBuffer(scores);
		}

		public LeaderboardScoreBuffer getScores() {
			return mScores;
		}

		public void release() {
		}
	}

	/** Keeps the player's score on that board when it is the player's best. */
	public static void submitScoreFor(Player player, String leaderboardId, long score) {
		if (!sBoards.containsKey(leaderboardId)) sBoards.put(leaderboardId, new HashMap<Player, Long>());
		Map<Player, Long> board = sBoards.get(leaderboardId);
		if (!board.containsKey(player) || board.get(player) < score) board.put(player, score);
	}

	public void submitScore(String leaderboardId, long score) {
		submitScoreFor(PlayersClient.LOCAL_PLAYER, leaderboardId, score);
	}

	public Task<Intent> getLeaderboardIntent(String leaderboardId) {
		return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("leaderboardId", leaderboardId));
	}

	public Task<Intent> getAllLeaderboardsIntent() {
		return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS"));
	}

	public Task<AnnotatedData<LeaderboardScores>> loadTopScores(String leaderboardId, int span, int collection, int maxResults) {
		List<LeaderboardScore> rows = rankedScores(leaderboardId, collection);
		return loaded(rows.subList(0, Math.min(maxResults, rows.size())));
	}

	/** The rows around the local player's own, none when the player has no score there. */
	public Task<AnnotatedData<LeaderboardScores>> loadPlayerCenteredScores(String leaderboardId, int span, int collection, int maxResults) {
		List<LeaderboardScore> rows = rankedScores(leaderboardId, collection);
		int me = 0;
		while (me < rows.size() && rows.get(me).getScoreHolder() != PlayersClient.LOCAL_PLAYER) ++me;
		if (me == rows.size()) return loaded(rows.subList(0, 0));
		int start = Math.max(0, Math.min(me - maxResults / 2, rows.size() - maxResults));
		return loaded(rows.subList(start, Math.min(start + maxResults, rows.size())));
	}

	private static Task<AnnotatedData<LeaderboardScores>> loaded(List<LeaderboardScore> rows) {
		return Tasks.forResult(new AnnotatedData<LeaderboardScores>(new LeaderboardScores(rows)));
	}

	private static List<LeaderboardScore> rankedScores(String leaderboardId, int collection) {
		List<Map.Entry<Player, Long>> entries = new ArrayList<Map.Entry<Player, Long>>();
		if (sBoards.containsKey(leaderboardId)) {
			for (Map.Entry<Player, Long> entry : sBoards.get(leaderboardId).entrySet()) {
				Player holder = entry.getKey();
				if (collection == LeaderboardVariant.COLLECTION_PUBLIC || holder == PlayersClient.LOCAL_PLAYER
						|| PlayersClient.sFriends.containsValue(holder)) entries.add(entry);
			}
		}
		entries.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
		List<LeaderboardScore> rows = new ArrayList<LeaderboardScore>();
		for (int i = 0; i < entries.size(); i++) {
			long score = entries.get(i).getValue();
			long rank = i > 0 && rows.get(i - 1).getRawScore() == score ? rows.get(i - 1).getRank() : i + 1;
			rows.add(new LeaderboardScore(entries.get(i).getKey(), score, rank));
		}
		return rows;
	}
}
