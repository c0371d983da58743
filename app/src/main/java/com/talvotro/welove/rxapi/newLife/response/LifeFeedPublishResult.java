package com.talvotro.welove.rxapi.newLife.response;

import com.google.gson.GsonBuilder;
import com.talvotro.welove.rxnetwork.result.BaseResult;

/**
 * Answer to publishing a feed: the new feed's id and its status (2 = waits for review).
 */
public class LifeFeedPublishResult extends BaseResult {

    private int status;
    private long feedId;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    @Override
    public String toString() {
        return new GsonBuilder().create().toJson(this);
    }
}
