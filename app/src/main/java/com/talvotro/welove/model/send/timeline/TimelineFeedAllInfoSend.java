package com.talvotro.welove.model.send.timeline;

import com.talvotro.welove.api.ApiRequest;

/** Asks for one feed with all its comments (/v5/timeline/feed/get: feed_id). */
public class TimelineFeedAllInfoSend extends ApiRequest {

    private long feedId;

    public TimelineFeedAllInfoSend(String requestUrl) {
        super(requestUrl);
    }

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }
}
