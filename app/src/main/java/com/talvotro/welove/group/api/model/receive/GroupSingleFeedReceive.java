/*
 * Wraps the single post of a feed-get answer, alongside BaseReceive's result fields.
 */
package com.talvotro.welove.group.api.model.receive;

import com.talvotro.welove.group.api.model.GroupFeed;
import com.talvotro.welove.network.BaseReceive;

/** The answer of /v4/life/group/feed/get: the post. */
public class GroupSingleFeedReceive extends BaseReceive {
    private GroupFeed feed;

    public GroupFeed getFeed() { return feed; }
}
