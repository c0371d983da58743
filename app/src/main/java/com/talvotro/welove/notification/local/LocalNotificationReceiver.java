package com.talvotro.welove.notification.local;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvotro.welove.LaunchActivity;
import com.talvotro.welove.notification.NotificationUtil;

/**
 * Shows the app's local notifications (a chat message or another notice that the app itself
 * raises, e.g. an anniversary reminder the system alarm delivers). The home tells it whether the
 * app is in the background, and the chat screen turns the chat notifications off while it is
 * open: a chat notice is shown only while the chat is not open, a reminder always, any other
 * notice only while the app is in the background.
 */
public class LocalNotificationReceiver extends BroadcastReceiver {

    public static final String ACTION_SHOW = "com.talvotro.welove.notification.local.show";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";

    /** A chat message. */
    public static final int TYPE_CHAT = 1;
    /** Any other notice. */
    public static final int TYPE_NOTICE = 2;
    /** A reminder the user asked for (an anniversary): shown whether or not the app is open. */
    public static final int TYPE_REMINDER = 3;

    private static volatile boolean inBackground = true;
    private static volatile boolean notifyEnabled = true;

    /** The home reports whether the app went to the background (true) or is on screen (false). */
    public static void setInBackground(boolean background) {
        inBackground = background;
    }

    public static boolean isInBackground() {
        return inBackground;
    }

    /** False while the chat screen is open: chat messages are not notified. */
    public static void setNotifyEnabled(boolean enabled) {
        notifyEnabled = enabled;
    }

    public static boolean isNotifyEnabled() {
        return notifyEnabled;
    }

    /** Asks for a local notification now. */
    public static void send(Context context, int type, String title, String content) {
        context.sendBroadcast(intent(context, type, title, content));
    }

    /** The broadcast that shows a local notification (to send now or hand to the alarm manager). */
    public static Intent intent(Context context, int type, String title, String content) {
        Intent intent = new Intent(context, LocalNotificationReceiver.class);
        intent.setAction(ACTION_SHOW);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CONTENT, content);
        return intent;
    }

    /** Whether a notice of this type is to be shown now. */
    public static boolean shouldNotify(int type) {
        if (type == TYPE_CHAT) {
            return notifyEnabled;
        }
        if (type == TYPE_REMINDER) {
            return true;
        }
        return inBackground;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_SHOW.equals(intent.getAction())) {
            return;
        }
        int type = intent.getIntExtra(EXTRA_TYPE, TYPE_NOTICE);
        if (!shouldNotify(type)) {
            return;
        }
        Intent open = new Intent(context, LaunchActivity.class);
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int id = type == TYPE_CHAT ? NotificationUtil.CHAT_NOTIFICATION_ID : NotificationUtil.NOTICE_NOTIFICATION_ID;
        NotificationUtil.showMessage(context, id, intent.getStringExtra(EXTRA_TITLE),
                intent.getStringExtra(EXTRA_CONTENT), open);
    }
}
