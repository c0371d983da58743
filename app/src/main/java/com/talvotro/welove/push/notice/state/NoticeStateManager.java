package com.talvotro.welove.push.notice.state;

import com.talvotro.welove.user.DataManager;

/** Whether notices of a kind are new; seeing a wish resets the wish notices' state. */
public class NoticeStateManager {

    private static NoticeStateManager instance;

    public static synchronized NoticeStateManager getInstance() {
        if (instance == null) {
            instance = new NoticeStateManager();
        }
        return instance;
    }

    public void resetWishState() {
        DataManager.getInstance().clearNotification("NOTIFY_WISH");
    }
}
