package com.talvotro.welove.model.send.timeline;

import com.talvotro.welove.api.ApiRequest;

/**
 * A request about the comments of a feed, to the path it is made with: add (/v5/timeline/comment/add:
 * feed_id, text), delete (/v5/timeline/comment/delete: feed_id, comment_id), or the newest or an
 * earlier page of commented feeds (/v5/timeline/comment/new, /v5/timeline/comment/list: offset,
 * limit). Unset fields are not sent.
 */
public class TimelineCommentSend extends ApiRequest {

    private Long feedId;
    private String text;
    private Long commentId;
    private Integer offset;
    private Integer limit;

    public TimelineCommentSend(String requestUrl) {
        super(requestUrl);
    }

    public Long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public Integer getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
