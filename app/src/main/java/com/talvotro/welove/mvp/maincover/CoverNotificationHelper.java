package com.talvotro.welove.mvp.maincover;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The notification the home shows for the partner's video game invitation: how many invitations
 * it stands for, and taking it away when the game opens.
 */
public class CoverNotificationHelper {

    /** The notification's id. */
    public static final int NOTIFICATION_ID = 0x6001;

    private static int count;

    /** One more invitation the notification stands for. */
    public static synchronized int add() {
        return ++count;
    }

    /** The invitations were seen: the count starts again. */
    public static synchronized void reset() {
        count = 0;
    }

    /** Takes the notification away. */
    public static void dismiss(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NOTIFICATION_ID);
        }
    }
}
