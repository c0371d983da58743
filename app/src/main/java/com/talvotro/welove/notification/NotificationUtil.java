package com.talvotro.welove.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.talvotro.welove.R;

/**
 * Builds and clears the app's status bar notifications: chat messages (one notification that
 * the chat screen clears when it opens), other local notices, and the quiet notification that a
 * foreground service shows while it works.
 */
public class NotificationUtil {

    /** The notification of unread chat messages. */
    public static final int CHAT_NOTIFICATION_ID = 2001;
    /** Notices other than chat (alarm, reminders). */
    public static final int NOTICE_NOTIFICATION_ID = 2002;
    /** Foreground services' notification. */
    public static final int SERVICE_NOTIFICATION_ID = 2003;

    public static final String CHANNEL_MESSAGES = "welove_messages";
    public static final String CHANNEL_SERVICES = "welove_services";
    private static final String CHANNEL_MESSAGES_QUIET = "welove_messages_quiet";

    /** Removes the chat message notification. */
    public static void clearChatNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(CHAT_NOTIFICATION_ID);
        }
    }

    /** Creates the channels (Android O and later); calling it again changes nothing. */
    public static void ensureChannels(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_MESSAGES,
                context.getString(R.string.notification_channel_messages), NotificationManager.IMPORTANCE_HIGH));
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_MESSAGES_QUIET,
                context.getString(R.string.notification_channel_messages), NotificationManager.IMPORTANCE_LOW));
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_SERVICES,
                context.getString(R.string.notification_channel_services), NotificationManager.IMPORTANCE_MIN));
    }

    /** The quiet notification a foreground service shows while it runs. */
    public static Notification buildServiceNotification(Context context, String text) {
        ensureChannels(context);
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_SERVICES) : new Notification.Builder(context);
        return builder.setSmallIcon(R.drawable.icon_notification)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .build();
    }

    /** Shows a message notification that opens the given intent when tapped (and alerts). */
    public static void showMessage(Context context, int id, String title, String content, Intent target) {
        showMessage(context, id, title, content, target, true);
    }

    /** Shows a message notification; alert false keeps it quiet (no sound or vibration). */
    public static void showMessage(Context context, int id, String title, String content, Intent target, boolean alert) {
        ensureChannels(context);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, alert ? CHANNEL_MESSAGES : CHANNEL_MESSAGES_QUIET)
                : new Notification.Builder(context);
        builder.setSmallIcon(R.drawable.icon_notification)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true);
        if (alert) {
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        }
        if (target != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, id, target,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(id, builder.build());
    }
}
