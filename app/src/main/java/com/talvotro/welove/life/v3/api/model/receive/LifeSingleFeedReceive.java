/*
 * Response wrapping the full detail object of a single feed, exposed through a plain getter and
 * setter.
 */
package com.talvotro.welove.life.v3.api.model.receive;

import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.life.v3.api.model.LifeFeedDetail;

public class LifeSingleFeedReceive extends BaseReceive {

    private LifeFeedDetail feed;

    public LifeFeedDetail getFeed() {
        return feed;
    }

    public void setFeed(LifeFeedDetail feed) {
        this.feed = feed;
    }
}
