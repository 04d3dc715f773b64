// Stand-in for Play Games Services v2 (com.google.android.gms.games), which no registry here serves:
// the one local player and the friends added with addFriend. While friendsConsent is false, loading
// friends fails with FriendsResolutionRequiredException; while reachable is false, looking up the
// current player fails.
package com.google.android.gms.games;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class PlayersClient {
	static final Player LOCAL_PLAYER = new Player("p1", "Me");
	static final Map<String, Player> sFriends = new LinkedHashMap<String, Player>();
	public static boolean friendsConsent = true;
	public static boolean reachable = true;

	private final Activity mActivity;

	PlayersClient(Activity activity) {
		mActivity = activity;
	}

	/** Makes the player of that id a friend of the local player (once) and returns it. */
	public static Player addFriend(String id, String name) {
		if (!sFriends.containsKey(id)) sFriends.put(id, new Player(id, name));
		return sFriends.get(id);
	}

	public Task<Player> getCurrentPlayer() {
		if (!reachable) return Tasks.forException(new IllegalStateException("Play Games can't be reached"));
		return Tasks.forResult(LOCAL_PLAYER);
	}

	public Task<AnnotatedData<PlayerBuffer>> loadFriends(int pageSize, boolean forceReload) {
		if (!friendsConsent) {
			Intent consent = new Intent("com.google.android.gms.games.SHOW_FRIENDS_CONSENT");
			return Tasks.forException(new FriendsResolutionRequiredException(
					PendingIntent.getActivity(mActivity, 0, consent, PendingIntent.FLAG_IMMUTABLE)));
		}
		ArrayList<Player> friends = new ArrayList<Player>(sFriends.values());
		return Tasks.forResult(new AnnotatedData<PlayerBuffer>(new PlayerBuffer(friends.subList(0, Math.min(pageSize, friends.size())))));
	}
}
