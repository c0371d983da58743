package com.talvotro.welove.push.notice;

import android.app.NotificationManager;
import android.content.Context;

import com.talvotro.welove.app.AppContext;

/**
 * Takes down the system notifications of a kind of notice (channel 1: the love space's notices;
 * type e.g. 12001-12003 for wishes; the notification's id is the type).
 */
public class NoticeManager {

    private static NoticeManager instance;

    public static synchronized NoticeManager getInstance() {
        if (instance == null) {
            instance = new NoticeManager();
        }
        return instance;
    }

    /** Removes the notification of the type; tag: the notification's tag (null for none). */
    public void clearNotice(int channel, int type, String tag) {
        NotificationManager manager = (NotificationManager) AppContext.get().getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(tag, type);
        }
    }

    /** The same as clearNotice. */
    public void cancelNotice(int channel, int type, String tag) {
        clearNotice(channel, type, tag);
    }
}
