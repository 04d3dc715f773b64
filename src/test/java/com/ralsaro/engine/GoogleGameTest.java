/*
 * Exercises the Play Games side of the engine through EngineActivity's statics: sign-in, scores,
 * achievements, leaderboard screens, friends and cloud values. The games clients are set up
 * through their static fields (friendsConsent, reachable, addFriend, submitScoreFor) before
 * launch. Results are read from the native callbacks TestEngine records, from started intents, and
 * from the steps and unlocks AchievementsClient records. signedIn launches the activity, starts
 * the games service and idles the looper so sign-in completes.
 */
package com.ralsaro.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayersClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoogleGameTest {
	private static EngineActivity signedIn() {
		EngineActivity activity = TestEngine.launch().get();
		EngineActivity.initGameCenter();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	@Test
	public void playGamesThroughTheEngineStatics() {
		// Ann's 300 on the distance board is set before sign-in, so she ranks first, ahead of the
		// player's 120.
		PlayersClient.friendsConsent = true;
		LeaderboardsClient.submitScoreFor(PlayersClient.addFriend("f1", "Ann"), "leaderboard_distance", 300);
		EngineActivity activity = signedIn();
		assertTrue(TestEngine.calls().contains("loginDoneCallback(p1, Me)"));

		// The engine name "distance" maps to its board id; each entry comes back as (name, id,
		// display name, score, rank), followed by a done callback.
		EngineActivity.reportScore(120, "distance");
		EngineActivity.updateGCByLeaderboard("distance", false);
		ShadowLooper.idleMainLooper();
		List<String> calls = TestEngine.calls();
		assertTrue(calls.contains("updateGCSScoresCallback(distance, f1, Ann, 300, 1)"));
		assertTrue(calls.contains("updateGCSScoresCallback(distance, p1, Me, 120, 2)"));
		assertTrue(calls.contains("updateGCScoresDoneCallback(distance, false)"));

		// A value of 100 sets the achievement's steps to 100 and unlocks it.
		EngineActivity.reportAchievement("first_run", 100);
		assertEquals(100, (int) AchievementsClient.steps.get("achievement_first_run"));
		assertTrue(AchievementsClient.unlocked.contains("achievement_first_run"));

		EngineActivity.showLeaderboard("highscore");
		ShadowLooper.idleMainLooper();
		Intent shown = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.google.android.gms.games.SHOW_LEADERBOARD", shown.getAction());
		assertEquals("leaderboard_highscore", shown.getStringExtra("leaderboardId"));

		EngineActivity.requestGCFriends();
		ShadowLooper.idleMainLooper();
		calls = TestEngine.calls();
		// Every friend is reported before the done callback.
		assertTrue(calls.indexOf("addFriendCallback(f1, Ann)") < calls.indexOf("requestGCFriendsDoneCallback()"));
		assertTrue(calls.contains("addFriendCallback(f1, Ann)"));

		EngineActivity.startPlayerFriendDownload("distance");
		ShadowLooper.idleMainLooper();
		// The download keeps rank order: index 0 is Ann with 300, index 1 is the player with 120,
		// flagged as me.
		assertEquals(2, EngineActivity.getPlayerFriendCount("distance"));
		assertEquals(300, EngineActivity.getPlayerFriendScore("distance", 0));
		assertEquals("Ann", EngineActivity.getPlayerFriendName("distance", 0));
		assertFalse(EngineActivity.getPlayerFriendIsMe("distance", 0));
		assertEquals(120, EngineActivity.getPlayerFriendScore("distance", 1));
		assertTrue(EngineActivity.getPlayerFriendIsMe("distance", 1));

		EngineActivity.cloudSetValue("coins", "5");
		EngineActivity.cloudSetValue("level", "2");
		assertEquals("5", EngineActivity.cloudGetValue("coins"));
		EngineActivity.cloudSync();
		ShadowLooper.idleMainLooper();
		// Another device keeps only its own coins, which win over the saved game's.
		SharedPreferences prefs = activity.getSharedPreferences("cloud_data_google", Context.MODE_PRIVATE);
		prefs.edit().clear().putString("coins", "7").commit();
		// Re-initialising reloads the values from the preferences alone, so level reads empty
		// until the next sync.
		EngineActivity.initGameCenter();
		ShadowLooper.idleMainLooper();
		assertEquals("7", EngineActivity.cloudGetValue("coins"));
		assertEquals("", EngineActivity.cloudGetValue("level"));
		// The sync merges the saved game into the local values: level comes back as 2, coins keeps
		// the local 7, and the merged level is written to the preferences.
		EngineActivity.cloudSync();
		ShadowLooper.idleMainLooper();
		assertEquals("7", EngineActivity.cloudGetValue("coins"));
		assertEquals("2", EngineActivity.cloudGetValue("level"));
		assertEquals("2", prefs.getString("level", ""));
	}

	@Test
	public void signedOutCallsAskForLoginAndUnmappedNamesAreDropped() {
		EngineActivity activity = TestEngine.launch().get();
		ShadowLooper.idleMainLooper();
		EngineActivity.initGameCenter();
		shadowOf(Looper.getMainLooper()).runOneTask(); // constructed, its login still running
		// While sign-in is still pending these calls start no leaderboard screen, and the log
		// shows three login attempts in all.
		EngineActivity.reportScore(500, "highscore");
		EngineActivity.showLeaderboard("highscore");
		EngineActivity.updateGCByLeaderboard("highscore", false);
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(activity).getNextStartedActivity());
		int logins = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("[DEBUG][Games Services]")) if (item.msg.equals("Called login")) ++logins;
		assertEquals(3, logins);

		// Signed in now: the score sent while signed out was not kept.
		EngineActivity.updateGCByLeaderboard("highscore", false);
		// Names missing from the id table are dropped: no done callback for "nope" and no
		// downloaded entries.
		EngineActivity.updateGCByLeaderboard("nope", false);
		EngineActivity.startPlayerFriendDownload("nope");
		ShadowLooper.idleMainLooper();
		List<String> calls = TestEngine.calls();
		assertTrue(calls.contains("updateGCScoresDoneCallback(highscore, false)"));
		assertFalse(calls.contains("updateGCSScoresCallback(highscore, p1, Me, 500, 1)"));
		assertFalse(calls.contains("updateGCScoresDoneCallback(nope, false)"));
		assertEquals(0, EngineActivity.getPlayerFriendCount("nope"));
	}

	@Test
	public void aFailedPlayerLookupLetsTheNextResumeSignIn() {
		// With the player lookup failing, sign-in does not complete; a later pause and resume
		// signs in once the lookup works again.
		PlayersClient.reachable = false;
		ActivityController<EngineActivity> controller = TestEngine.launch();
		EngineActivity.initGameCenter();
		ShadowLooper.idleMainLooper();
		PlayersClient.reachable = true;
		assertFalse(TestEngine.calls().contains("loginDoneCallback(p1, Me)"));
		controller.pause().resume();
		ShadowLooper.idleMainLooper();
		assertTrue(TestEngine.calls().contains("loginDoneCallback(p1, Me)"));
	}

	@Test
	public void partialProgressSetsItsPercentageInSteps() {
		signedIn();
		// Percentages are truncated to whole steps: 0.5 leaves no steps recorded, and 40.7 sets 40
		// steps without unlocking.
		EngineActivity.reportAchievement("collector", 0.5);
		assertFalse(AchievementsClient.steps.containsKey("achievement_collector"));
		EngineActivity.reportAchievement("collector", 40.7);
		assertEquals(40, (int) AchievementsClient.steps.get("achievement_collector"));
		assertFalse(AchievementsClient.unlocked.contains("achievement_collector"));
	}

	@Test
	public void friendsConsentGivenReloadsFriends() {
		PlayersClient.friendsConsent = false;
		PlayersClient.addFriend("f2", "Bo");
		EngineActivity activity = signedIn();
		EngineActivity.requestGCFriends();
		ShadowLooper.idleMainLooper();
		// Without friends consent the request starts a consent flow through an IntentSender with
		// request code 3001; a cancelled result reloads nothing, while RESULT_OK lists Bo and ends
		// with the done callback.
		assertEquals(3001, shadowOf(activity).getLastIntentSenderRequest().requestCode);

		PlayersClient.friendsConsent = true;
		activity.onActivityResult(3001, Activity.RESULT_CANCELED, null);
		ShadowLooper.idleMainLooper();
		assertFalse(TestEngine.calls().contains("requestGCFriendsDoneCallback()"));
		activity.onActivityResult(3001, Activity.RESULT_OK, null);
		ShadowLooper.idleMainLooper();
		assertTrue(TestEngine.calls().contains("addFriendCallback(f2, Bo)"));
		assertTrue(TestEngine.calls().contains("requestGCFriendsDoneCallback()"));
	}
}
