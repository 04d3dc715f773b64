// Stand-in for Play Games Services v2 (com.google.android.gms.games), which no registry here serves:
// a list of players.
package com.google.android.gms.games;

import java.util.List;

public class PlayerBuffer {
	private final List<Player> mPlayers;

	PlayerBuffer(List<Player> players) {
		mPlayers = players;
	}

	public int getCount() {
		return mPlayers.size();
	}

	public Player get(int i) {
		return mPlayers.get(i);
	}

	public void release() {
	}
}
