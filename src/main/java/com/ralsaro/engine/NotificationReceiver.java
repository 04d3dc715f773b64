/*
 * Posts a local notification when the broadcast arrives. The text and the sound choice come from
 * the intent extras, while the title, icon, sound resource and package name come from
 * EngineActivity.mConfig. Tapping the notification opens EngineActivity. On Android 8 and later
 * the matching channel is created before each notify, and a static counter gives each notification
 * its own ID within the process.
 */
package com.ralsaro.engine;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.util.Calendar;

public class NotificationReceiver extends BroadcastReceiver {
    public static final String NotificationMessage = "message";
    public static final String NotificationUseSound = "useSound";
    public static final String NotificationSoundName = "soundName";
    /**
     * Android 8 and later post a notification only into a channel, and play the channel's sound,
     * not the notification's: one channel has the sound, the other none.
     */
    public static final String NotificationChannelId = "notifications";
    public static final String SilentNotificationChannelId = "notifications_silent";
    /**
     * Starts at 0 in each process and is increased after every notify, so notifications don't
     * replace one another until the process restarts and the IDs begin again.
     */
    private static int mNotificationID;

    @Override
    public void onReceive(Context context, Intent intent) {
        final String message = intent.getStringExtra(NotificationMessage);
        // A missing extra counts as false, which selects the silent channel.
        final boolean useSound = intent.getBooleanExtra(NotificationUseSound, false);
        final long currentTime = Calendar.getInstance().getTimeInMillis();
        Log.i("JAVA", "create notification: " + message + " time in millis: " + currentTime);
        // mConfig is read statically and must already be set when the broadcast arrives.
        final int icon = EngineActivity.mConfig.NotificationIconResource;
        final String channelId = useSound ? NotificationChannelId : SilentNotificationChannelId;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setContentTitle(EngineActivity.mConfig.NotificationTitle)
                .setContentText(message)
                .setSmallIcon(icon)
                .setAutoCancel(true);
        Uri sound = null;
        if(useSound) {
            final int id = EngineActivity.mConfig.NotificationSoundResource;
            if (id != 0) {
                sound = Uri.parse("android.resource://" + EngineActivity.mConfig.PackageName + "/" + id);
            } else {
                sound = Settings.System.DEFAULT_NOTIFICATION_URI;
            }
            builder.setSound(sound);
        }
        Intent activityIntent = new Intent(context, EngineActivity.class);
        // Every notification uses request code 0 and the same intent, so all of them share one
        // PendingIntent. Android 12 and later require an explicit mutability flag.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                0,
                activityIntent,
                PendingIntent.FLAG_IMMUTABLE
        );
        builder.setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A channel's sound can't be changed after creation by creating it again. This is why
        // sound and silence use two fixed channel IDs, and why the silent channel gets a null
        // sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, EngineActivity.mConfig.NotificationTitle,
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(sound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(mNotificationID++, builder.build());
    }
}
