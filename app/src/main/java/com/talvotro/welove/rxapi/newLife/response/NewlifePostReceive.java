package com.talvotro.welove.rxapi.newLife.response;



/**
 * Answer to publishing a feed through the old callback stack: the new feed's id.
 */
public class NewlifePostReceive extends com.talvotro.welove.network.ApiResponse {

    private long feedId;

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

}
