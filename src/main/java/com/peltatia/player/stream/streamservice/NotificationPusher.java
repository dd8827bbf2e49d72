/*
 * Broadcast receiver that, on the push_notification action, posts a notification titled with the
 * app name whose text is a random entry of the SuggestNotification string array.
 */
package com.peltatia.player.stream.streamservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peltatia.player.stream.R;

import java.util.Random;

public class NotificationPusher extends BroadcastReceiver {
    public static String NOTIFICATION_ID = "notification-id";
    public static String NOTIFICATION = "notification";
    public static String NOTIFICATION_ACTION = "push_notification";
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(action.equals(NOTIFICATION_ACTION)) {
            String[] suggestContent = context.getResources().getStringArray(R.array.SuggestNotification);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Random random = new Random();
            // nextInt(length) yields an index from 0 to length minus 1, so with three strings it
            // picks index 0, 1 or 2.
            Notification notification = getNotification(context, suggestContent[random.nextInt(suggestContent.length)]);
            // Without the id extra the id is 0, so a later notification posted with the same id
            // replaces the earlier one.
            int id = intent.getIntExtra(NOTIFICATION_ID, 0);
            notificationManager.notify(id, notification);
        }
    }

    private Notification getNotification(Context context,String content) {
        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(content);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        return builder.build();
    }
}
