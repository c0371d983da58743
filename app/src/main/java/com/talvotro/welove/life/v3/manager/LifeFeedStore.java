package com.talvotro.welove.life.v3.manager;

import com.talvotro.welove.life.v3.api.model.LifeFeedV3;

import java.util.HashMap;
import java.util.Map;

/**
 * The life (v3) posts that the lists showed, by id, in memory: a post's screen starts from the
 * list's copy (author, likes) and writes its changes back to it.
 */
public class LifeFeedStore {

    private static final Map<Long, LifeFeedV3> FEEDS = new HashMap<>();

    public static synchronized void putFeed(LifeFeedV3 feed) {
        FEEDS.put(feed.getFeedId(), feed);
    }

    /** The kept post, else a new entry with only its id (category: the list's, -1 when unknown). */
    public static synchronized LifeFeedV3 getFeed(long feedId, int category) {
        LifeFeedV3 feed = FEEDS.get(feedId);
        if (feed == null) {
            feed = new LifeFeedV3();
            feed.setFeedId(feedId);
            if (category >= 0) {
                feed.setCategory(category);
            }
            FEEDS.put(feedId, feed);
        }
        return feed;
    }
}
