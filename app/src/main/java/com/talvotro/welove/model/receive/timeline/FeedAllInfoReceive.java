package com.talvotro.welove.model.receive.timeline;

import java.util.List;

/**
 * One timeline feed with all its comments, as the feed's detail shows it and the device keeps it
 * (TimeLineDao): the feed's fields and the comment list.
 */
public class FeedAllInfoReceive extends TimelineFeed {

    private static final long serialVersionUID = 1L;

    private List<TimelineComment> comments;

    public FeedAllInfoReceive() {
    }

    /** The feed's fields, with no comments yet. */
    public FeedAllInfoReceive(TimelineFeed feed) {
        super(feed);
    }

    public List<TimelineComment> getComments() {
        return comments;
    }

    public void setComments(List<TimelineComment> comments) {
        this.comments = comments;
    }
}
