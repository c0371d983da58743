/*
 * Plain holder of one talent-page answer with getters and setters only; the profile uses
 * LifeTalentUser and the posts use LifeFeedV3.
 */
package com.talvotro.welove.life.v3.api.model.receive;

import com.talvotro.welove.life.v3.api.model.LifeFeedV3;
import com.talvotro.welove.life.v3.api.model.LifeTalentUser;
import com.talvotro.welove.network.BaseReceive;

import java.util.List;

/**
 * Answer of a talent's page: the profile, a page of their posts and how many they posted.
 */
public class LifeTalentUserReceive extends BaseReceive {

    private LifeTalentUser talentUser;
    private List<LifeFeedV3> feeds;
    /**
     * feedTotal counts all of the talent's posts while feeds holds one page. For example, 20 shown
     * out of a feedTotal of 45 leaves 25 not yet loaded.
     */
    private int feedTotal;

    public LifeTalentUser getTalentUser() {
        return talentUser;
    }

    public void setTalentUser(LifeTalentUser talentUser) {
        this.talentUser = talentUser;
    }

    public List<LifeFeedV3> getFeeds() {
        return feeds;
    }

    public void setFeeds(List<LifeFeedV3> feeds) {
        this.feeds = feeds;
    }

    public int getFeedTotal() {
        return feedTotal;
    }

    public void setFeedTotal(int feedTotal) {
        this.feedTotal = feedTotal;
    }
}
