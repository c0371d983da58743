package com.talvotro.welove.group.api.model.send;

import com.talvotro.welove.api.ApiRequest;

/** A moderator's delete of a post, posted to the path it is made with. */
public class GroupDeleteSend extends ApiRequest {
    private long feedId;

    public GroupDeleteSend(String url) { super(url); }

    public long getFeedId() { return feedId; }
    public void setFeedId(long feedId) { this.feedId = feedId; }
}
