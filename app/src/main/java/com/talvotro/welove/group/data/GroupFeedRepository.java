package com.talvotro.welove.group.data;

import com.talvotro.welove.group.api.model.GroupFeed;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The group posts that the lists show, by category; a post screen finds the list's copy here to
 * mirror its counts onto it.
 */
public class GroupFeedRepository {

    private static final Map<Integer, List<GroupFeed>> FEEDS = new LinkedHashMap<>();

    /** The list of a category now shows these posts. */
    public static synchronized void putFeeds(int categoryId, List<GroupFeed> feeds) {
        FEEDS.put(categoryId, feeds);
    }

    /** The list's copy of the post, in the category (-1: any), or null. */
    public static synchronized GroupFeed findFeed(long feedId, int categoryId) {
        for (Map.Entry<Integer, List<GroupFeed>> entry : FEEDS.entrySet()) {
            if (categoryId != -1 && entry.getKey() != categoryId) {
                continue;
            }
            for (GroupFeed feed : entry.getValue()) {
                if (feed.getFeedId() == feedId) {
                    return feed;
                }
            }
        }
        return null;
    }
}
