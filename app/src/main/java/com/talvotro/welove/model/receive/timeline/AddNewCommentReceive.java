package com.talvotro.welove.model.receive.timeline;

import com.talvotro.welove.network.ApiResponse;

/**
 * The answer to adding a comment: the new comment's id and time.
 */
public class AddNewCommentReceive extends ApiResponse {

    private long commentId;
    private String time;

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
