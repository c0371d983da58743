/*
 * Plain holder of a topic answer with getters and setters only. Its posts use LifeFeedV3, the same
 * item that LifeFeedListReceive pages hold.
 */
package com.talvotro.welove.life.v3.api.model.receive;

import com.talvotro.welove.life.v3.api.model.LifeFeedV3;
import com.talvotro.welove.network.BaseReceive;

import java.util.List;

/**
 * Answer of /v4/life/subject/get: the topic's title and cover, and its posts.
 */
public class SpecialTopicReceive extends BaseReceive {

    private String title;
    private String subjectImageUrl;
    /**
     * feeds is null, not empty, when nothing sets it, so code looping over it needs a null check.
     */
    private List<LifeFeedV3> feeds;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubjectImageUrl() {
        return subjectImageUrl;
    }

    public void setSubjectImageUrl(String subjectImageUrl) {
        this.subjectImageUrl = subjectImageUrl;
    }

    public List<LifeFeedV3> getFeeds() {
        return feeds;
    }

    public void setFeeds(List<LifeFeedV3> feeds) {
        this.feeds = feeds;
    }
}
