// Stands in for the notification/badge helper library com.notify.badge.util (not served by any
// registry): clears the app's status bar notifications, which also clears the launcher badge they
// feed.
package com.notify.badge.util;

import android.app.NotificationManager;
import android.content.Context;

/** Stand-in for the badge library's notification helper. */
public class NotificationHelper {

    /** Removes all of the app's notifications (and with them the launcher badge). */
    public static void clearNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
