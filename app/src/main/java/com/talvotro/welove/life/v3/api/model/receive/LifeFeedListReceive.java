/*
 * Holds one page of posts in feeds. feeds has no setter, so only direct field writing fills it,
 * and otherwise it stays null.
 */
package com.talvotro.welove.life.v3.api.model.receive;

import com.talvotro.welove.life.v3.api.model.LifeFeedV3;
import com.talvotro.welove.network.BaseReceive;

import java.util.List;

/**
 * A page of life (v3) posts.
 */
public class LifeFeedListReceive extends BaseReceive {

    private List<LifeFeedV3> feeds;

    public List<LifeFeedV3> getFeeds() {
        return feeds;
    }
}
