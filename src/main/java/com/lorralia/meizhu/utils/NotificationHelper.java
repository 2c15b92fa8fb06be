/*
 * Builds one notification per call on its own channel, created on Android 8+. The notification is
 * posted under an id taken from its title.
 */
package com.lorralia.meizhu.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.lorralia.meizhu.R;

/**
 * Posts the app's transaction notifications (recharge, withdrawal, payment, refund results).
 */
public class NotificationHelper {
    private static final String CHANNEL_ID = "meizhu_transaction";

    /** Each title has its own notification id, so a later result of the same kind replaces the earlier one. */
    public static void show(Context context, String title, String content) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists leaves it in place, so calling this every
            // time only makes sure it exists. Users see it as 交易通知.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "交易通知",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Notification notification = builder.setSmallIcon(R.mipmap.ic_langcher)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .build();
        // The title must not be null. "充值成功" and "充值失败" hash differently, so a success does not
        // replace a failure of the same kind.
        manager.notify(title.hashCode(), notification);
    }
}
