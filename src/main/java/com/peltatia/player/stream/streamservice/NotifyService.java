/*
 * Started service that posts one suggestion notification and then stops itself. onStartCommand
 * checks the boolean extra; if it is set, the service builds a notification with a random line
 * from the string array. The notification goes on its own channel on Android 8 and later and opens
 * MainActivity when tapped.
 */
package com.peltatia.player.stream.streamservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.peltatia.player.stream.MainActivity;
import com.peltatia.player.stream.R;

import java.util.Random;

/**
 * Started by AlarmTask's alarm: posts a notification with a random line of
 * R.array.SuggestNotification that opens MainActivity, then stops.
 */
public class NotifyService extends Service {
    /**
     * The key of the boolean extra that the starting intent must set to true; without it no
     * notification is posted.
     */
    public static final String INTENT_NOTIFY = "com.sample.tut.service.INTENT_NOTIFY";
    public static final String CHANNEL_ID = "stream_suggest";
    // Fixed id, so a new suggestion replaces the one still shown.
    private static final int NOTIFICATION = 123;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getBooleanExtra(INTENT_NOTIFY, false)) {
            showNotification();
        }
        // Stops on every start, whether or not a notification was posted, so the service never
        // stays running.
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void showNotification() {
        String[] suggestContent = getResources().getStringArray(R.array.SuggestNotification);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels are required from Android 8 on; creating an existing channel again keeps it
            // and only updates its name.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.settings_notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Random random = new Random();
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every notification.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        builder.setContentTitle(getString(R.string.app_name));
        // nextInt(length) gives an index from 0 to length-1, for example 0–3 for four lines; an
        // empty array would make nextInt throw.
        builder.setContentText(suggestContent[random.nextInt(suggestContent.length)]);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentIntent(contentIntent);
        builder.setAutoCancel(true);
        Notification notification = builder.build();
        notificationManager.notify(NOTIFICATION, notification);
    }
}
