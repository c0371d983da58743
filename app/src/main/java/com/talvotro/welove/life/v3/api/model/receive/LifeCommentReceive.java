/*
 * Response carrying the comments of one feed together with that feed's id; plain fields with
 * getters and setters.
 */
package com.talvotro.welove.life.v3.api.model.receive;

import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.rxapi.newLife.model.LifeComment;

import java.util.List;

public class LifeCommentReceive extends BaseReceive {

    private long feedId;
    private List<LifeComment> comments;

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public List<LifeComment> getComments() {
        return comments;
    }

    public void setComments(List<LifeComment> comments) {
        this.comments = comments;
    }
}
