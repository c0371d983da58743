package com.talvotro.welove.notification;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The app's status bar notifications.
 */
public class NotificationHelper {

    /** Removes all of the app's notifications (the user has opened the app). */
    public static void clearNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
