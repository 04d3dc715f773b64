/*
 * Connects the game engine to Google Play Games Services for sign-in, leaderboards, achievements,
 * the friends list and a small string key-value store kept in a saved game. The constructor
 * initializes the SDK, loads cached key-values from SharedPreferences and starts login. login()
 * tries a silent authentication check first, then interactive sign-in, then a current-player
 * lookup, and ends in onConnected. onConnected creates the clients, sets loggedIn and reports the
 * player to native code. Most public calls check loggedIn first: some return quietly, others post
 * login() to the engine's job handler. Results go back to native code through the static native
 * callbacks at the end, and friend-sharing consent returns through onActivityResult.
 */
package com.ralsaro.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.LinearLayout;

import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.FriendsResolutionRequiredException;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayerBuffer;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Sign-in state lives in loggedIn, loginInProgress and signedInAccount. Only onConnected sets both
 * loggedIn and signedInAccount, and IsLoggedIn needs both.
 */
public class GoogleGame {
    private final String TAG = "[DEBUG][Games Services]";
    /**
     * Each pair maps a game-side name (gameId) to a Play Games ID (apiId); getLeaderboardId and
     * getAchievementId search these arrays and return "" for a null array or no match.
     */
    EngineActivity.IdPair[] mLeaderboardIds;
    EngineActivity.IdPair[] mAchievementIds;
    private static final int RC_SIGN_IN = 9001;
    private static final int REQUEST_CODE_GOOGLE_SIGN_IN = 9002;
    private static final int RC_ACHIEVEMENT_UI = 9003;
    private static final int RC_LEADERBOARD_UI = 9004;
    private static final int RC_UNUSED = 5001;
    /**
     * Set only after the SDK initialization and the sign-in client creation succeed in the
     * constructor; while it is false, login and onResume do nothing.
     */
    protected boolean initialized = false;

    private AchievementsClient mAchievementsClient;
    private LeaderboardsClient mLeaderboardsClient;
    private PlayersClient mPlayersClient;
    private Player signedInAccount;

    Activity mActivity;
    protected boolean loggedIn = false;
    protected boolean loginInProgress = false;
    /**
     * Counts login attempts that got past every guard in login. onResume stops retrying once it
     * reaches 4, but direct calls to login are not capped by it.
     */
    protected int loginTries = 0;
    private LinearLayout mPopupView;

    public void onStart(Activity activity) {
    }

    private GamesSignInClient gamesSignInClient;

    /**
     * Clears only loggedIn; signedInAccount, the clients and loginInProgress keep their values,
     * and IsLoggedIn turns false because it needs loggedIn too.
     */
    public void onSignInFailed() {
        loggedIn = false;
    }

    /**
     * IDs and cached cloud values are stored before the SDK is touched, so if SDK setup throws,
     * cloudGetValue can still answer from preferences while initialized stays false.
     */
    public GoogleGame(Activity activity, EngineActivity.IdPair[] leaderboardIds, EngineActivity.IdPair[] achievementIds) {
        try {
            Log.d(TAG, "Start");

            mActivity = activity;
            mLeaderboardIds = leaderboardIds;
            mAchievementIds = achievementIds;
            // Seeds the in-memory map from the preferences file, so values written by
            // cloudSetValue in earlier runs are readable before any cloudSync. This works even
            // though mCloudValues is declared further down, because Java runs field initializers
            // before the constructor body.
            mCloudValues.putAll((Map<String, String>) mActivity.getSharedPreferences(SHARED_GOOGLE_CLOUD, Activity.MODE_PRIVATE).getAll());

            // The SDK must be initialized before getGamesSignInClient or any other PlayGames
            // client call is made.
            PlayGamesSdk.initialize(mActivity);
            gamesSignInClient = PlayGames.getGamesSignInClient(mActivity);

            initialized = true;

            // Starts the first attempt, which raises loginTries to 1 unless a guard returns early.
            login();
        } catch (Exception ex) {
            Log.w(TAG, "error:" + ex);
        }
    }

    /**
     * Incremented each time requestGCFriends passes its guard. The consent screen is launched only
     * while this counter, read when the failure arrives, is below 4. In sequence, the first three
     * failed loads can prompt and the fourth cannot.
     */
    protected int requestFriendsAttempts = 0;
    /**
     * Request code that links the consent screen launched in requestGCFriends to the branch in
     * onActivityResult.
     */
    private static final int SHOW_SHARING_FRIENDS_CONSENT = 3001;

    /**
     * Allows only one sign-in flow at a time: a silent check, then interactive sign-in if needed,
     * then a player lookup. Success on either path ends in onConnected. Calls made while logged in
     * or mid-flow return without counting a try.
     */
    public void login() {
        Log.d(TAG, "Called login");
        try {
            if (!initialized ) {
                return;
            }
            if( loggedIn ) {
                return;
            }
            if( loginInProgress ) {
                return;
            }
            // The flag is set before any asynchronous work so that repeated calls return early at
            // the guard above. It is cleared only in onConnected or when the interactive sign-in
            // or the player lookup fails.
            loginInProgress = true;
            ++loginTries;

            // A failed isAuthenticated task counts the same as "not authenticated" and falls
            // through to interactive sign-in.
            gamesSignInClient.isAuthenticated()
                    .addOnCompleteListener(isAuthenticatedTask -> {
                        if (isAuthenticatedTask.isSuccessful() && isAuthenticatedTask.getResult().isAuthenticated()) {
                            // Both paths fetch the current Player because onConnected needs one. A
                            // failed lookup clears loginInProgress so that a later login or
                            // onResume can try again.
                            PlayGames.getPlayersClient(mActivity)
                                    .getCurrentPlayer()
                                    .addOnCompleteListener(task -> {
                                        if (task.isSuccessful()) {
                                            onConnected(task.getResult());
                                        } else {
                                            loginInProgress = false;
                                        }
                                    });
                        } else {
                            // Not signed in yet, ask the player to sign in
                            gamesSignInClient.signIn().addOnCompleteListener(signInTask -> {
                                if (signInTask.isSuccessful() && signInTask.getResult().isAuthenticated()) {
                                    PlayGames.getPlayersClient(mActivity)
                                            .getCurrentPlayer()
                                            .addOnCompleteListener(playerTask -> {
                                                if (playerTask.isSuccessful()) {
                                                    onConnected(playerTask.getResult());
                                                } else {
                                                    loginInProgress = false;
                                                }
                                            });
                                } else {
                                    // A cancelled or failed interactive sign-in frees the guard
                                    // but leaves loggedIn and loginTries as they were.
                                    loginInProgress = false;
                                }
                            });
                        }
                    });

        } catch (Exception ex) {
            Log.w(TAG, "error:" + ex);
        }
    }

    public void onPause() {
    }

    /**
     * Retries only when no flow is running and fewer than 4 tries have been made. For example, the
     * constructor's try (1) plus three failed resume-triggered tries reach 4, and later resumes do
     * nothing.
     */
    public void onResume() {
        if (initialized && !loginInProgress && loginTries < 4) {
            login();
        }
    }

    public void onStop() {
    }

    public void onExit() {
    }

    public boolean IsLoggedIn() {
        return signedInAccount != null && loggedIn;
    }

    /**
     * Drops the client and player references. IsLoggedIn then returns false because
     * signedInAccount is null, while loggedIn and initialized keep their values.
     */
    public void onDestroy() {
        if(mAchievementsClient != null) {
            mAchievementsClient = null;
        }
        if(gamesSignInClient != null) {
            gamesSignInClient = null;
        }
        if(mLeaderboardsClient != null) {
            mLeaderboardsClient = null;
        }
        if(mPlayersClient != null) {
            mPlayersClient = null;
        }
        if(signedInAccount != null) {
            signedInAccount = null;
        }
    }

    /**
     * Only the friends-consent request code is handled. On RESULT_OK, the friends list is reloaded
     * through requestGCFriends, which counts another attempt. Every other request code and result
     * is ignored.
     */
    public void onActivityResult(final int requestCode,
                                 final int resultCode, final Intent intent) {
        if (requestCode == SHOW_SHARING_FRIENDS_CONSENT) {
            if (resultCode == Activity.RESULT_OK) {
                requestGCFriends();
            }
        }
    }

    /**
     * Stores the player, marks the session logged in and creates the three clients used by the
     * other methods. The id and display name reach native code through a second getCurrentPlayer
     * call, and only when it succeeds. loginInProgress is cleared without waiting for that
     * callback.
     */
    private void onConnected(Player account) {
        signedInAccount = account;
        loggedIn = true;

        mAchievementsClient = PlayGames.getAchievementsClient(mActivity);
        mLeaderboardsClient = PlayGames.getLeaderboardsClient(mActivity);
        mPlayersClient = PlayGames.getPlayersClient(mActivity);

        mPlayersClient.getCurrentPlayer()
                .addOnSuccessListener(new OnSuccessListener<Player>() {
                    @Override
                    public void onSuccess(Player player) {
                        loginDoneCallback(player.getPlayerId(), player.getDisplayName());
                    }
                });

        loginInProgress = false;
    }

    /**
     * Cloud values live in mCloudValues and the SHARED_GOOGLE_CLOUD preferences. cloudSync merges
     * them with one saved game, local values winning, and writes the merged values to both.
     */
    public void cloudSetValue(String key, String value) {
        // Takes effect in memory and in preferences at once; apply() writes the preferences
        // asynchronously. The saved game changes only on the next cloudSync.
        mCloudValues.put(key, value);
        mActivity.getSharedPreferences(SHARED_GOOGLE_CLOUD, Activity.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * Writes every entry of mCloudValues in one editor. Keys are added or overwritten, and no key
     * already in preferences is removed.
     */
    private void saveCloudValues() {
        SharedPreferences.Editor editor = mActivity.getSharedPreferences(SHARED_GOOGLE_CLOUD, Activity.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> entry : mCloudValues.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    /**
     * Does nothing when not logged in and reports neither success nor failure to the caller. The
     * saved game is named "state" plus StateKey, which is "state0".
     */
    public void cloudSync() {
        if (!loggedIn) {
            return;
        }
        final SnapshotsClient snapshotsClient = PlayGames.getSnapshotsClient(mActivity);
        // The second argument, true, creates the saved game when it does not exist yet.
        snapshotsClient.open("state" + StateKey, true)
                .addOnSuccessListener(result -> {
                    try {
                        Snapshot snapshot = result.getData();
                        // A new saved game is empty and reads as null.
                        Map<String, String> cloud = byteArrayToMap(snapshot.getSnapshotContents().readFully());
                        if (cloud != null) {
                            // Local values overwrite cloud values on the same key. For example,
                            // cloud {a=1,b=2} and local {b=3,c=4} merge into {a=1,b=3,c=4}. When
                            // cloud is null, the local map is kept as it is and replaces the saved
                            // content.
                            cloud.putAll(mCloudValues);
                            mCloudValues = cloud;
                        }
                        snapshot.getSnapshotContents().writeBytes(mapToByteArray(mCloudValues));
                        // EMPTY_CHANGE leaves the saved game's metadata as it was, and the task
                        // returned by commitAndClose is not observed.
                        snapshotsClient.commitAndClose(snapshot, SnapshotMetadataChange.EMPTY_CHANGE);
                        // Runs after the merge, so keys that came only from the cloud are also
                        // kept locally for the next launch.
                        saveCloudValues();
                    } catch (Exception ex) {
                        Log.w(TAG, ex.toString());
                    }
                });
    }

    /**
     * A missing key returns "", so a missing key and a key stored with an empty value look the
     * same to callers.
     */
    public String cloudGetValue(String key) {
        return mCloudValues.containsKey(key) ? mCloudValues.get(key) : "";
    }

    /**
     * One row of a downloaded friends board. isMe marks the signed-in player's own row.
     */
    protected class FriendScore {
        public String id = "";
        public String name = "";
        public int score = 0;
        public boolean isMe = false;

        public FriendScore() { }

        public FriendScore(String id, String name, int score, boolean isMe) {
            this.id = id;
            this.name = name;
            this.score = score;
            this.isMe = isMe;
        }
    }

    /**
     * Holds one LeaderBoardScores per board name. startDownloadBuddyScores keeps names unique by
     * removing any older entry before adding the new one.
     */
    protected Vector<LeaderBoardScores> mFriendScores = new Vector<LeaderBoardScores>();

    /**
     * Linear search by board name that returns null when the board was never downloaded. It
     * returns the stored Vector itself, so a caller's changes show up in later lookups.
     */
    public Vector<FriendScore> getFriendScores(String name) {
        for (LeaderBoardScores scores : mFriendScores) {
            if (scores.name.equals(name)) {
                return scores.scores;
            }
        }
        return null;
    }

    /**
     * Clears the session and client references but leaves loginInProgress and loginTries
     * unchanged.
     */
    private void onDisconnected() {
        Log.d(TAG, "onDisconnected()");
        loggedIn = false;
        mAchievementsClient = null;
        mLeaderboardsClient = null;
        mPlayersClient = null;
        signedInAccount = null;
    }

    /**
     * If several pairs share a gameId, the first one wins. Callers treat "" as an unknown name.
     */
    private String getLeaderboardId(String name) {
        if (mLeaderboardIds == null) {
            return "";
        }
        for (int i = 0; i < mLeaderboardIds.length; ++i) {
            if (mLeaderboardIds[i].gameId.equals(name)) {
                return mLeaderboardIds[i].apiId;
            }
        }
        return "";
    }

    private String getAchievementId(String name) {
        if (mAchievementIds == null) {
            return "";
        }
        for (int i = 0; i < mAchievementIds.length; ++i) {
            if (mAchievementIds[i].gameId.equals(name)) {
                return mAchievementIds[i].apiId;
            }
        }
        return "";
    }

    /**
     * Returns quietly when not logged in. The submitScore task is not observed, so a rejected
     * score leaves only the log line.
     */
    public void reportScore(long score, String gameId) {
        if (!loggedIn || mLeaderboardsClient == null) {
            return;
        }
        String leaderboardId = getLeaderboardId(gameId);
        if (!leaderboardId.isEmpty()) {
            Log.w(TAG, " report " + score + " score to " + leaderboardId + " table");
            mLeaderboardsClient.submitScore(leaderboardId, score);
        } else {
            Log.w(TAG, " no leaderboard id in map named:" + gameId);
        }
    }

    /**
     * When not logged in, posts login to the engine job handler and returns without showing a
     * screen, so the caller must ask again after sign-in. An unknown name falls back to the screen
     * listing all leaderboards.
     */
    public void showLeaderboard(final String gameId) {
        if (!loggedIn) {
            Log.w(TAG, " Not logged in. Try to log in.");
            EngineActivity.getInstance().getJobHandler().post( new Runnable() {
                public void run() {
                    login();
                }
            });
            return;
        }
        String leaderboardId = getLeaderboardId(gameId);
        if (!leaderboardId.isEmpty()) {
            mLeaderboardsClient
                    .getLeaderboardIntent(leaderboardId)
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            Log.w(TAG, "getLeaderboardIntent success!");
                            mActivity.startActivityForResult(intent, RC_LEADERBOARD_UI);
                        }
                    });
        } else {
            mLeaderboardsClient
                    .getAllLeaderboardsIntent()
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            EngineActivity.getInstance().startActivityForResult(intent, RC_LEADERBOARD_UI);
                        }
                    });
        }
    }

    /**
     * Loads the friends' top scores of that board, the player's own among them, into mFriendScores
     * under the board's name, replacing an older entry of that name.
     */
    public void startDownloadBuddyScores(final String leaderboard) {
        final String boardId = getLeaderboardId(leaderboard);
        if (!loggedIn || boardId.isEmpty()) {
            return;
        }
        // Loads up to 25 all-time scores from the friends collection of the board.
        mLeaderboardsClient
                .loadTopScores(boardId, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_FRIENDS, 25)
                .addOnSuccessListener(scoresAnnotatedData -> {
                    LeaderboardsClient.LeaderboardScores scores = scoresAnnotatedData.get();
                    LeaderboardScoreBuffer buffer = scores.getScores();
                    LeaderBoardScores entry = new LeaderBoardScores();
                    entry.name = leaderboard;
                    entry.scores = new Vector<FriendScore>();
                    for (int i = 0; i < buffer.getCount(); i++) {
                        Player holder = buffer.get(i).getScoreHolder();
                        entry.scores.add(new FriendScore(holder.getPlayerId(), holder.getDisplayName(), (int) buffer.get(i).getRawScore(),
                                holder.getPlayerId().equals(signedInAccount.getPlayerId())));
                    }
                    // Both buffers are released only after each row has been copied into plain
                    // FriendScore objects, so the stored entry holds no buffer data.
                    buffer.release();
                    scores.release();
                    // Removing before adding keeps exactly one entry for this board name in
                    // mFriendScores.
                    mFriendScores.removeIf(old -> old.name.equals(leaderboard));
                    mFriendScores.add(entry);
                });
    }

    /**
     * The percentage is sent as a step count. For example, 100 or more sets 100 steps and then
     * unlocks, 42.7 sets 42 steps, and values whose int part is 0 or below send nothing. An
     * unknown name or a missing session also sends nothing.
     */
    public void reportAchievement(String name, double percentage) {
        Log.d(TAG, "report achievement:" + name + " percent:" + percentage);
        try {
            if (!loggedIn || mAchievementsClient == null) {
                return;
            }
            String achievementId = getAchievementId(name);
            if (!achievementId.isEmpty()) {
                if (percentage >= 100.0) {
                    mAchievementsClient.setSteps(achievementId, 100);
                    mAchievementsClient.unlock(achievementId);
                } else {
                    if ((int) percentage > 0) {
                        mAchievementsClient.setSteps(achievementId, (int) percentage);
                    }
                }
            }
        } catch (Exception ex) {
            Log.w(TAG, ex.toString());
        }
    }

    /**
     * Follows the same pattern as showLeaderboard: when not logged in, posts login and returns
     * without opening anything.
     */
    public void showAchievements() {
        if (!loggedIn) {
            EngineActivity.getInstance().getJobHandler().post( new Runnable() {
                public void run() {
            login();
                }
            });
            return;
        }
        mAchievementsClient.getAchievementsIntent()
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        EngineActivity.getInstance().startActivityForResult(intent, RC_ACHIEVEMENT_UI);
                    }
                });
    }

    /**
     * Also triggers login when mPlayersClient is null. With both ID arrays present, it shows a
     * three-item chooser. With only leaderboards, it opens all leaderboards directly; in every
     * other case, it opens achievements.
     */
    public void showOverlay() {
        if (!loggedIn || mPlayersClient == null) {
            EngineActivity.getInstance().getJobHandler().post( new Runnable() {
                public void run() {
                    login();
                }
            });
            return;
        }
        if (mLeaderboardIds != null && mAchievementIds != null) {
            // The chooser is built inside a job handler post and uses the EngineActivity instance
            // as its dialog context.
            EngineActivity.getInstance().getJobHandler().post(new Runnable() {
                public void run() {
                    ArrayList<String> items = new ArrayList<String>();
                    items.add("Leaderboards");
                    items.add("Achievements");
                    items.add("Back");

                    final AlertDialog.Builder alertDialog = new AlertDialog.Builder(EngineActivity.getInstance());
                    alertDialog.setTitle("Google Play Game").setItems(items.toArray(new CharSequence[items.size()]), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The values of which follow the order of items: 0 Leaderboards, 1
                            // Achievements, 2 Back. Reordering items means renumbering these
                            // cases.
                            switch (which) {
                                case 0:
                                    mLeaderboardsClient
                                            .getAllLeaderboardsIntent()
                                            .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                                @Override
                                                public void onSuccess(Intent intent) {
                                                    Log.w(TAG, "getAllLeaderboardsIntent success");
                                                    EngineActivity.getInstance().startActivityForResult(intent, RC_LEADERBOARD_UI);
                                                }
                                            }).addOnFailureListener(new OnFailureListener() {
                                                @Override
                                                public void onFailure(Exception e) {
                                                    Log.w(TAG, "getAllLeaderboardsIntent failed: " + e.getMessage());
                                                }
                                            });
                                    break;
                                case 1:
                                    mAchievementsClient
                                            .getAchievementsIntent()
                                            .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                                @Override
                                                public void onSuccess(Intent intent) {
                                                    Log.w(TAG, "getAchievementsIntent success");
                                                    EngineActivity.getInstance().startActivityForResult(intent, RC_ACHIEVEMENT_UI);
                                                }
                                            }).addOnFailureListener(new OnFailureListener() {
                                                @Override
                                                public void onFailure(Exception e) {
                                                    Log.w(TAG, "getAchievementsIntent failed: " + e.getMessage());
                                                }
                                            });
                                    break;
                                case 2:
                                    dialog.dismiss();
                                    break;
                                default:
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    }).create().show();
                }});
        }
        else if (mLeaderboardIds != null) {
            mLeaderboardsClient
                    .getAllLeaderboardsIntent()
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            Log.w(TAG, "getAllLeaderboardsIntent success");
                            EngineActivity.getInstance().startActivityForResult(intent, RC_LEADERBOARD_UI);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Log.w(TAG, "getAllLeaderboardsIntent failed: " + e.getMessage());
                }
            });
        } else {
            mAchievementsClient
                    .getAchievementsIntent()
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            Log.w(TAG, "getAchievementsIntent success");
                            EngineActivity.getInstance().startActivityForResult(intent, RC_ACHIEVEMENT_UI);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Log.w(TAG, "getAchievementsIntent failed: " + e.getMessage());
                        }
                    });
        }
    }

    /**
     * A board name with its rows. scores stays null until startDownloadBuddyScores fills it.
     */
    protected class LeaderBoardScores {
        public String name = "";
        public Vector<FriendScore> scores = null;
    }

    /**
     * Sends two independent requests on one board: a player-centered window of size 1 and the top
     * 25. Both report rows through the same native callback chosen by isFriends. Only the
     * top-scores request sends the done callback, and because the two tasks can finish in either
     * order, the player's row may arrive after it or be reported twice.
     */
    public void updateGCByLeaderboard(final String lBoardName, final boolean isFriends) {
        if (!loggedIn) {
            EngineActivity.getInstance().getJobHandler().post( new Runnable() {
                public void run() {
                    login();
                }
            });
            return;
        }

        try {
            Log.w(TAG, "Get request on " + lBoardName);
            final String boardId = getLeaderboardId(lBoardName);
            if (!boardId.isEmpty()) {
                mLeaderboardsClient
                        .loadPlayerCenteredScores(boardId, LeaderboardVariant.TIME_SPAN_ALL_TIME, isFriends ? LeaderboardVariant.COLLECTION_FRIENDS : LeaderboardVariant.COLLECTION_PUBLIC, 1)
                        .addOnSuccessListener(new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                            @Override
                            public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> scoresAnnotatedData) {
                                try {
                                    LeaderboardsClient.LeaderboardScores scores = scoresAnnotatedData.get();
                                    LeaderboardScoreBuffer buffer = scores.getScores();

                                    for (int i = 0; i < buffer.getCount(); i++) {
                                        LeaderboardScore score = buffer.get(i);
                                        // Rows whose buffer data is no longer valid are skipped
                                        // without being reported.
                                        if (score.isDataValid()) {
                                            Log.w(TAG, "My score on " + lBoardName + ": Rank: " + score.getDisplayRank() + ", score: " + score.getDisplayScore());
                                            if (isFriends) {
                                                updateGCFScoresCallback(lBoardName, score.getScoreHolder().getPlayerId(), score.getRawScore(), score.getRank());
                                            } else {
                                                updateGCSScoresCallback(lBoardName, score.getScoreHolder().getPlayerId(), score.getScoreHolder().getDisplayName(), score.getRawScore(), score.getRank());
                                            }
                                        }
                                    }
                                    buffer.release();
                                    scores.release();
                                } catch (Exception ex) {
                                    Log.w(TAG, ex.toString());
                                }
                            }
                        })
                        .addOnFailureListener(e -> {
                            Log.w(TAG, "Error on " + lBoardName + " when try to load Player score");
                        });

                mLeaderboardsClient
                        .loadTopScores(boardId, LeaderboardVariant.TIME_SPAN_ALL_TIME, !isFriends ? LeaderboardVariant.COLLECTION_PUBLIC : LeaderboardVariant.COLLECTION_FRIENDS, 25)
                        .addOnSuccessListener(new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                            @Override
                            public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> scoresAnnotatedData) {
                                try {
                                    LeaderboardsClient.LeaderboardScores scores = scoresAnnotatedData.get();
                                    LeaderboardScoreBuffer buffer = scores.getScores();

                                    for (int i = 0; i < buffer.getCount(); i++) {
                                        LeaderboardScore score = buffer.get(i);
                                        if (score.isDataValid()) {
                                            Log.w(TAG, (isFriends ? "Friend" : "Stranger") + " score on " + lBoardName + ": Rank: " + score.getDisplayRank() + ", score: " + score.getDisplayScore());
                                            if (isFriends) {
                                                updateGCFScoresCallback(lBoardName, score.getScoreHolder().getPlayerId(), score.getRawScore(), score.getRank());
                                            } else {
                                                updateGCSScoresCallback(lBoardName, score.getScoreHolder().getPlayerId(), score.getScoreHolder().getDisplayName(), score.getRawScore(), score.getRank());
                                            }
                                        }
                                    }
                                    buffer.release();
                                    scores.release();

                                    // Sent only after a successful top-scores load. A failed load
                                    // only logs, so native code gets no done signal for that
                                    // request.
                                    updateGCScoresDoneCallback(lBoardName, isFriends);

                                } catch (Exception ex) {
                                    Log.w(TAG, ex.toString());
                                }
                            }
                        })
                        .addOnFailureListener(e -> {
                            Log.w(TAG, "Error on " + lBoardName + " when try to load Friends score");
                        });
            } else {
                Log.w(TAG, " no leaderboard id in map named:" + lBoardName);
            }
        } catch (Exception ex) {
            Log.w(TAG, ex.toString());
        }
    }

    /**
     * Loads up to 25 friends and passes false for forceReload, so a cached list may be used. Each
     * friend goes to addFriendCallback, followed by a single requestGCFriendsDoneCallback. A
     * FriendsResolutionRequiredException failure launches the consent screen instead.
     */
    public void requestGCFriends() {
        Log.w(TAG, " requestGCFriends() is try to run");
        try {
            if (!loggedIn || mPlayersClient == null) {
                return;
            }
            Log.w(TAG, " requestGCFriends() is running");
            ++requestFriendsAttempts;
            mPlayersClient
                    .loadFriends(25,false)
                    .addOnSuccessListener(new OnSuccessListener<AnnotatedData<PlayerBuffer>>() {
                        @Override
                        public void onSuccess(AnnotatedData<PlayerBuffer> playerBufferAnnotatedData) {
                            PlayerBuffer buffer = playerBufferAnnotatedData.get();

                            for (int i = 0; i < buffer.getCount(); i++) {
                                Player person = buffer.get(i);
                                Log.w(TAG, "NEW friend, id: " + person.getPlayerId() + ", name: " + person.getDisplayName());
                                addFriendCallback(person.getPlayerId(), person.getDisplayName());
                            }
                            // The done signal is sent before the buffer is released; the friends
                            // were already passed to native code as strings.
                            requestGCFriendsDoneCallback();
                            buffer.release();
                        }
                    })
                    .addOnFailureListener(e -> {
                        // Ask the player for consent to share the friends list
                        if (e instanceof FriendsResolutionRequiredException) {
                            if (requestFriendsAttempts < 4) {
                                PendingIntent pendingIntent = ((FriendsResolutionRequiredException)e).getResolution();
                                try {
                                    // The consent result comes back with
                                    // SHOW_SHARING_FRIENDS_CONSENT as its request code.
                                    // onActivityResult matches that code and reloads the friends
                                    // list on RESULT_OK.
                                    EngineActivity.getInstance().startIntentSenderForResult(pendingIntent.getIntentSender(), SHOW_SHARING_FRIENDS_CONSENT, null, 0,0,0,null);
                                } catch (Exception ex) {
                                    Log.w(TAG, ex.toString());
                                }
                            }
                        }
                    });
        } catch (Exception ex) {
            Log.w(TAG, ex.toString());
        }
    }

    /**
     * Serializes the whole map with Java object serialization. cloudSync stores these bytes as the
     * saved game content, byteArrayToMap reads them back, and any serialization error returns
     * null.
     */
    private byte[] mapToByteArray(Map<String, String> data) {
        byte[] bytes = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(data);
            bytes = bos.toByteArray();
        } catch (Exception ex) {
            Log.w("Google Game Sync", "mapToByteArray error:" + ex);
        }
        return bytes;
    }

    /**
     * Returns null on any read or cast failure, including the empty content of a new saved game.
     * cloudSync treats null as having no cloud data.
     */
    private Map<String, String> byteArrayToMap(byte[] rawData) {
        Map<String, String> result = null;
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(rawData);
            ObjectInputStream ois = new ObjectInputStream(bis);
            result = (Map<String, String>)ois.readObject();
        } catch (Exception ex) {
            Log.w("Google Game Sync", "byteArrayToMap error:"  + ex);
        }
        return result;
    }

    /**
     * cloudSync replaces this map with the merged one rather than filling it in place.
     */
    private Map<String, String> mCloudValues = new HashMap<String, String>();
    private static final String SHARED_GOOGLE_CLOUD = "cloud_data_google";

    /**
     * Fixed at 0, so cloudSync always opens the saved game named "state0".
     */
    private final int StateKey = 0;

    /**
     * These static native methods are bound through JNI, and calling one before its native library
     * is loaded throws UnsatisfiedLinkError. The friends variant passes no display name, and the
     * public variant includes one.
     */
    public static native void updateGCFScoresCallback(String leaderboardName, String participantId, long score, long rank);
    public static native void updateGCSScoresCallback(String leaderboardName, String participantId, String displayName, long score, long rank);
    /**
     * Called once per successful top-scores load in updateGCByLeaderboard, with that board's name
     * and the isFriends flag.
     */
    public static native void updateGCScoresDoneCallback(String lName, boolean isFriend);

    public static native void requestGCFriendsDoneCallback();

    /**
     * Called from onConnected once the second current-player lookup succeeds.
     */
    public static native void loginDoneCallback(String id, String displayName);

    /**
     * Called once for each friend in the loaded page, before requestGCFriendsDoneCallback.
     */
    public static native void addFriendCallback(String id, String displayName);
}
