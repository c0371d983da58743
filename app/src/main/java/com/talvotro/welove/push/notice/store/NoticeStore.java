package com.talvotro.welove.push.notice.store;

import com.talvotro.welove.user.DataManager;

/** The notices waiting to be seen; opening the wish list counts as seeing the wish notices. */
public class NoticeStore {

    private static NoticeStore instance;

    public static synchronized NoticeStore getInstance() {
        if (instance == null) {
            instance = new NoticeStore();
        }
        return instance;
    }

    public void clearWishNotices() {
        DataManager.getInstance().clearNotification("NOTIFY_WISH");
    }
}
