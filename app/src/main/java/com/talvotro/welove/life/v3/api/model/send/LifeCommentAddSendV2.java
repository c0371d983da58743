/*
 * Request for adding a comment, built on ApiRequest with the URL passed to the constructor rather
 * than a fixed path. A new instance has feedId 0, text null and replyCommentId 0 until the setters
 * run.
 */
package com.talvotro.welove.life.v3.api.model.send;

import com.talvotro.welove.api.ApiRequest;

/** A comment on a life post (reply_comment_id: the comment it answers, 0 none). */
public class LifeCommentAddSendV2 extends ApiRequest {
    private long feedId;
    private String text;
    private long replyCommentId;

    public LifeCommentAddSendV2(String url) { super(url); }

    public long getFeedId() { return feedId; }
    public void setFeedId(long feedId) { this.feedId = feedId; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public long getReplyCommentId() { return replyCommentId; }
    public void setReplyCommentId(long replyCommentId) { this.replyCommentId = replyCommentId; }
}
