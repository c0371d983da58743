package com.talvotro.welove.rxapi.newLife.response;

import com.google.gson.GsonBuilder;
import com.talvotro.welove.rxnetwork.result.BaseResult;
import java.util.List;

/**
 * A page of the hot list across all groups.
 */
public class LifeHotListResult extends BaseResult {

    private List<HotFeeds> feeds;

    public List<HotFeeds> getFeeds() {
        return feeds;
    }

    public void setFeeds(List<HotFeeds> feeds) {
        this.feeds = feeds;
    }

    /** A feed of the hot list: a feed plus when it became hot; its tab says which group it is in. */
    public static class HotFeeds extends LifeFeedListResult.LifeFeeds {

        private long hotTime;

        public long getHotTime() {
            return hotTime;
        }

        public void setHotTime(long hotTime) {
            this.hotTime = hotTime;
        }

    }

    @Override
    public String toString() {
        return new GsonBuilder().create().toJson(this);
    }
}
