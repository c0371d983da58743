package com.talvotro.welove.model.receive.timeline;

import com.talvotro.welove.network.ApiResponse;

/**
 * The answer to posting a timeline feed: the new feed's id and its time (server time zone).
 */
public class TimelinePostFeedReceive extends ApiResponse {

    private long feedId;
    private String time;

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
