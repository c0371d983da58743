package com.talvotro.welove.group.api.model.receive;

import com.talvotro.welove.network.BaseReceive;

/** The answer of a moderator's lock (or its cancel): the post's moderation bits after it. */
public class GroupLockReceive extends BaseReceive {
    private int feedAdminStatus;

    public int getFeedAdminStatus() { return feedAdminStatus; }
}
