package com.talvotro.welove.model.receive.timeline;

import com.talvotro.welove.network.ApiResponse;

import java.util.List;

/** The comments of one feed (the feed's subject id and its comment list), as a feed row's "more comments" fills them. */
public class FeedCommentReceive extends ApiResponse {

    private long subjectId;
    private List<TimelineComment> comments;

    public long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public List<TimelineComment> getComments() {
        return comments;
    }

    public void setComments(List<TimelineComment> comments) {
        this.comments = comments;
    }
}
