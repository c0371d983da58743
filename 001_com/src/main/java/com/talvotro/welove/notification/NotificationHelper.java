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

    /** The id of the notification that shows a post being uploaded. */
    public static final int ID_UPLOAD = 1001;

    /** Removes the upload's notification (the upload has ended). */
    public static void cancelUploadNotification() {
        Context context = com.talvotro.welove.app.AppContext.get().getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(ID_UPLOAD);
        }
    }

    /**
     * Shows a notice; tapping it opens the app. With more than one message the count goes in the
     * title. It alerts (sound, vibration) only when the notice says it may.
     */
    public static void showNotification(Context context, NotificationInfo info) {
        android.content.Intent open = new android.content.Intent(context, com.talvotro.welove.LaunchActivity.class);
        open.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
        String title = info.getCount() > 1 ? info.getTitle() + " (" + info.getCount() + ")" : info.getTitle();
        NotificationUtil.showMessage(context, info.getId(), title, info.getContent(), open, info.isOnline());
    }

    /** Tells the user (under the upload's notification) that a post could not be uploaded. */
    public static void notifyUploadFailed() {
        Context context = com.talvotro.welove.app.AppContext.get().getContext();
        android.content.Intent open = new android.content.Intent(context, com.talvotro.welove.LaunchActivity.class);
        open.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
        NotificationUtil.showMessage(context, ID_UPLOAD, context.getString(com.talvotro.welove.R.string.app_name),
                context.getString(com.talvotro.welove.R.string.notification_upload_failed), open);
    }
}
