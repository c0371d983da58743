package com.talvotro.welove.group.api.model.receive;

import com.talvotro.welove.network.BaseReceive;

/** The answer of a moderator's essence (or its cancel): the post's moderation bits after it. */
public class GroupEssenceReceive extends BaseReceive {
    private int feedAdminStatus;

    public int getFeedAdminStatus() { return feedAdminStatus; }
}
