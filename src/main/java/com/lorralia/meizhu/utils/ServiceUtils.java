/*
 * Promotes a service to the foreground on Android 8.0 and later. It creates a minimum-importance
 * notification channel and posts a notification with an empty title and text under a fixed id.
 * Below that API level the method does nothing, and the service is not promoted.
 */
package com.lorralia.meizhu.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;

public class ServiceUtils {
    /**
     * The same channel id is used on every call. Creating a channel that already exists keeps the
     * existing one instead of adding another.
     */
    private static final String CHANNEL_ID = "channel_ZkMqttService";

    /**
     * Because the notification id is fixed, every service started through here shares one
     * notification slot.
     */
    private final static int ID = 1;

    public static void startForeground(Service service) {
        // Notification channels and the two-argument Notification.Builder exist only from API 26.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager mgr =
                (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "zkMqtt",
                NotificationManager.IMPORTANCE_MIN);
            mgr.createNotificationChannel(notificationChannel);
            Notification notification =
                new Notification.Builder(service.getApplicationContext(), CHANNEL_ID)
                    .setContentTitle("")
                    .setContentText("")
                    .build();
            if (notification != null) {
                service.startForeground(ID, notification);
            }
            else {
                service.startForeground(ID,
                    new Notification.Builder(service.getApplicationContext(), CHANNEL_ID)
                        .setContentTitle("")
                        .setContentText("")
                        .build());
            }
        }
    }
}
