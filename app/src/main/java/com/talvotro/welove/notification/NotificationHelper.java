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

    /** The activity in front that shows the app's news itself (the paired home), or null. */
    private static java.lang.ref.WeakReference<android.app.Activity> foreground;

    /**
     * The activity is in front and shows the app's news itself: the status bar notices it already
     * shows are removed.
     */
    public static void register(android.app.Activity activity) {
        foreground = new java.lang.ref.WeakReference<>(activity);
        clearNotifications(activity);
    }

    /**
     * The chat list's entry of a message of the old pair chat: its client id, author, feed type,
     * picture (content's photoUrl, width, height), send state, shown time, and alignment (1: the
     * user's own, shown on the right; 0: the partner's). Null for a null message.
     */
    public static com.talvotro.welove.pair.model.TaskRecord.PairFeedData toFeedData(
            com.talvotro.welove.pair.model.PairMessage message) {
        if (message == null) {
            return null;
        }
        com.talvotro.welove.pair.model.TaskRecord.PairFeedData data =
                new com.talvotro.welove.pair.model.TaskRecord.PairFeedData();
        data.setTaskId(message.getClientId());
        data.setClientId(message.getClientId());
        data.setUserId(message.getUserId());
        data.setFeedType(message.getFeedType());
        if (message.getContent() != null) {
            try {
                org.json.JSONObject json = new org.json.JSONObject(message.getContent());
                data.setImageUri(json.optString("photoUrl", null));
                data.setWidth(json.optInt("width"));
                data.setHeight(json.optInt("height"));
            } catch (org.json.JSONException e) {
                // a text message carries no picture
            }
        }
        data.setSendState(message.getSendState());
        data.setAlign(message.getUserId() == com.talvotro.welove.session.UserSession.getInstance().getUserId() ? 1 : 0);
        data.setDisplayTime(String.valueOf(message.getDisplayTime()));
        return data;
    }
}
