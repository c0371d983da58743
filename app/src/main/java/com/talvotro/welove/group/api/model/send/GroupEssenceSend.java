package com.talvotro.welove.group.api.model.send;

import com.talvotro.welove.api.ApiRequest;

/** A moderator's essence of a post (type 0) or its cancel (type 1), posted to the path it is made with. */
public class GroupEssenceSend extends ApiRequest {
    private long feedId;
    private int type;

    public GroupEssenceSend(String url) { super(url); }

    public long getFeedId() { return feedId; }
    public void setFeedId(long feedId) { this.feedId = feedId; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
}
