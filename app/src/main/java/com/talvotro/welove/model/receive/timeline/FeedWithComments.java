package com.talvotro.welove.model.receive.timeline;

import java.util.List;

/**
 * A timeline feed together with its comments (the newest comments screen).
 */
public class FeedWithComments extends TimelineFeed {
    private static final long serialVersionUID = 1L;

    private List<TimelineComment> comments;

    public List<TimelineComment> getComments() {
        return comments;
    }

    public void setComments(List<TimelineComment> comments) {
        this.comments = comments;
    }
}
