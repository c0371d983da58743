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
}
