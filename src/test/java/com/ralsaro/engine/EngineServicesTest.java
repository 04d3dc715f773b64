/*
 * Drives music, local notifications and Firebase events through EngineActivity's statics and
 * checks the Android objects they leave behind. Music state is read from the MusicPlayer's
 * MediaPlayer by reflection, and the player field is read again after stop and reload rather than
 * reusing the first player. Notifications are checked through the AlarmManager shadow and by
 * calling NotificationReceiver directly, and Firebase through the analytics instance's recorded
 * events and params.
 */
package com.ralsaro.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.provider.Settings;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

/** Music, local notifications and Firebase events, as the engine calls them. */
@RunWith(RobolectricTestRunner.class)
public class EngineServicesTest {
	@Test
	public void musicPlaysPausesAndStops() {
		EngineActivity activity = TestEngine.launch().get();
		// Every data source reports a 1000 ms duration and no preparation delay, so preparing
		// completes once the looper runs.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Calls in a wrong state fail as on a device.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		EngineActivity.loadMusic("music.wav");
		EngineActivity.setVolume(0.5f);
		ShadowLooper.idleMainLooper();
		MusicPlayer music = ReflectionHelpers.getField(activity, "mMusicPlayer");
		MediaPlayer player = ReflectionHelpers.getField(music, "mMediaPlayer");
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
		// The 0.5 volume shows on the player's left channel.
		assertEquals(0.5f, shadowOf(player).getLeftVolume(), 0f);

		EngineActivity.pauseMusic();
		ShadowLooper.idleMainLooper();
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).getState());
		EngineActivity.startMusic();
		// Start and then stop before idling leaves the player STOPPED; the next startMusic gets it
		// playing again, on whatever player the MusicPlayer then holds.
		EngineActivity.stopMusic();
		ShadowLooper.idleMainLooper();
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player).getState());
		EngineActivity.startMusic();
		ShadowLooper.idleMainLooper();
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf((MediaPlayer) ReflectionHelpers.getField(music, "mMediaPlayer")).getState());

		// Paused while it prepares, then started once prepared.
		EngineActivity.loadMusic("music.wav");
		EngineActivity.pauseMusic();
		ShadowLooper.idleMainLooper();
		EngineActivity.startMusic();
		ShadowLooper.idleMainLooper();
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf((MediaPlayer) ReflectionHelpers.getField(music, "mMediaPlayer")).getState());
	}

	@Test
	public void notificationsAreScheduledClearedAndPosted() {
		EngineActivity activity = TestEngine.launch().get();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		long before = Calendar.getInstance().getTimeInMillis();
		// Scheduling the same message again replaces its alarm: after 30 and then 90 seconds only
		// one alarm is left, due 90 s from now, and taking it empties the queue.
		EngineActivity.scheduleNotification(30, "come back", true, "");
		EngineActivity.scheduleNotification(90, "come back", true, "");
		long at = alarms.getNextScheduledAlarm().getTriggerAtMs();
		// The trigger time lies between the clock before and after scheduling, plus 90000 ms.
		assertTrue(at >= before + 90000 && at <= Calendar.getInstance().getTimeInMillis() + 90000);
		assertNull(alarms.peekNextScheduledAlarm());
		EngineActivity.scheduleNotification(90, "come back", true, "");
		// Different messages keep separate alarms, so two are scheduled.
		EngineActivity.scheduleNotification(60, "bonus", false, "");
		assertEquals(2, alarms.getScheduledAlarms().size());

		// Clearing by message removes only that message's alarm; clearAllNotification removes the
		// rest.
		EngineActivity.clearNotification("come back");
		assertEquals(1, alarms.getScheduledAlarms().size());
		EngineActivity.clearAllNotification();
		assertNull(alarms.peekNextScheduledAlarm());

		// The receiver is called directly with message and useSound extras and posts a
		// notification with the configured title and icon.
		Intent intent = new Intent(activity, NotificationReceiver.class).putExtra("message", "come back").putExtra("useSound", true);
		new NotificationReceiver().onReceive(activity, intent);
		NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification posted = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals(EngineActivity.mConfig.NotificationTitle, shadowOf(posted).getContentTitle());
		assertEquals("come back", shadowOf(posted).getContentText());
		assertEquals(EngineActivity.mConfig.NotificationIconResource, posted.getSmallIcon().getResId());
		// From Android 8 the notification's channel plays the sound.
		assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, notifications.getNotificationChannel(posted.getChannelId()).getSound());
	}

	@Test
	public void firebaseLogsEventsAndDropsDanglingKeys() {
		EngineActivity activity = TestEngine.launch().get();
		EngineActivity.InitFirebase();
		ShadowLooper.idleMainLooper();
		FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);
		int logged = analytics.events.size();
		// The event string is a name followed by key|value pairs: the first call logs level_end
		// with level 3 and score 120, and the second ends on a key with no value and adds no
		// event.
		EngineActivity.SendEventFirebase("level_end|level|3|score|120");
		EngineActivity.SendEventFirebase("level_end|level");
		ShadowLooper.idleMainLooper();
		assertEquals(logged + 1, analytics.events.size());
		assertEquals("level_end", analytics.events.get(logged));
		assertEquals("120", analytics.params.get(logged).getString("score"));
	}
}
