package com.talvotro.welove.model.receive.timeline;

import com.talvotro.welove.network.ApiResponse;
import java.util.List;

/**
 * Feeds with their comments: the new ones, or an earlier page of them.
 */
public class FeedCommentsReceive extends ApiResponse {

    private List<FeedWithComments> feeds;

    public List<FeedWithComments> getFeeds() {
        return feeds;
    }

    public void setFeeds(List<FeedWithComments> feeds) {
        this.feeds = feeds;
    }
}
