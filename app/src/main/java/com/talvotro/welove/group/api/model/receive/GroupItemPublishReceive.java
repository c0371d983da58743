package com.talvotro.welove.group.api.model.receive;

import com.talvotro.welove.network.BaseReceive;

/** The answer of /v4/life/group/item/publish: the new post's id. */
public class GroupItemPublishReceive extends BaseReceive {
    private long feedId;

    public long getFeedId() { return feedId; }
}
