// Stands in for the notification helper library com.common.notification.helper (not served by
// any registry): posts the app's status bar notifications through Android's NotificationManager
// on one channel of its own; a tap opens the app's launcher screen.
package com.common.notification.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.talvotro.welove.notification.NotificationInfo;

/** Stand-in for the library's notification helper. */
public class NotificationHelper {

    /** The id of the status notification (the foreground service's one). */
    public static final int STATUS_ID = 1;
    public static final String CHANNEL = "notification_helper";

    private static NotificationManager manager(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && manager.getNotificationChannel(CHANNEL) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Messages",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        return manager;
    }

    private static Notification.Builder builder(Context context, int icon, String title, String content) {
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL) : new Notification.Builder(context);
        builder.setSmallIcon(icon != 0 ? icon : context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(content);
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (open != null) {
            open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            builder.setContentIntent(PendingIntent.getActivity(context, 0, open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        return builder;
    }

    /**
     * Shows a notice under its own id: title, text and, with a count above one, the count; it
     * alerts (sound, vibration) only when the notice is marked online.
     */
    public static void showNotification(Context context, NotificationInfo info) {
        NotificationManager manager = manager(context);
        if (manager == null) {
            return;
        }
        Notification.Builder builder = builder(context, 0, info.getTitle(), info.getContent())
                .setAutoCancel(true);
        if (info.getCount() > 1) {
            builder.setNumber(info.getCount());
        }
        if (info.isOnline()) {
            builder.setDefaults(Notification.DEFAULT_ALL);
        } else {
            builder.setOnlyAlertOnce(true);
        }
        manager.notify(info.getId(), builder.build());
    }

    /** The ongoing status notification of a foreground service, with the unread count. */
    public static Notification buildForegroundNotification(Context context, int count) {
        manager(context);
        String text = count > 0 ? count + " unread" : "Connected";
        return builder(context, 0, context.getApplicationInfo().loadLabel(context.getPackageManager()).toString(), text)
                .setOngoing(true)
                .build();
    }

    /**
     * Shows the status notification (id {@link #STATUS_ID}): icon, title, text and, if given, the
     * time as its sub-text. A message summary (message true) is cleared by a tap; a status one stays.
     * alert true lets it sound and vibrate.
     */
    public static void show(Context context, int icon, String title, String content, String time,
                            boolean message, boolean alert) {
        NotificationManager manager = manager(context);
        if (manager == null) {
            return;
        }
        Notification.Builder builder = builder(context, icon, title, content)
                .setAutoCancel(message)
                .setOngoing(!message);
        if (time != null) {
            builder.setSubText(time);
        }
        if (alert) {
            builder.setDefaults(Notification.DEFAULT_ALL);
        }
        manager.notify(STATUS_ID, builder.build());
    }
}
