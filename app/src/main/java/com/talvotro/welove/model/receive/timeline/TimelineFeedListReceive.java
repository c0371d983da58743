package com.talvotro.welove.model.receive.timeline;

import com.talvotro.welove.network.ApiResponse;
import java.util.List;

/**
 * A page of the timeline: its feeds (newest first) and the two partners.
 */
public class TimelineFeedListReceive extends ApiResponse {

    private List<TimelineFeed> feeds;
    private List<TimelineUser> users;

    public List<TimelineFeed> getFeeds() {
        return feeds;
    }

    public void setFeeds(List<TimelineFeed> feeds) {
        this.feeds = feeds;
    }

    public List<TimelineUser> getUsers() {
        return users;
    }

    public void setUsers(List<TimelineUser> users) {
        this.users = users;
    }

    /** Which page this is (TimeLineDataManagerV2's FEED_REQUEST_*), set when it is read from the cache. */
    private transient int feedRequestType;

    public int getFeedRequestType() {
        return feedRequestType;
    }

    public void setFeedRequestType(int feedRequestType) {
        this.feedRequestType = feedRequestType;
    }
}
