package com.talvotro.welove.timeline.data.dao;

/**
 * A timeline comment kept on the device (greenDAO entity of {@link TLCommentDao}, table
 * TLCOMMENT): its server id, its feed, its author, time (server time zone text), text and the
 * love space it belongs to; rowId is the table's key.
 */
public class TLComment {

    private Long rowId;
    private Long commentId;
    private Long feedId;
    private Long userId;
    private String commentTime;
    private String content;
    private Long loveSpaceId;

    public TLComment() {
    }

    public TLComment(Long rowId, Long commentId, Long feedId, Long userId, String commentTime, String content, Long loveSpaceId) {
        this.rowId = rowId;
        this.commentId = commentId;
        this.feedId = feedId;
        this.userId = userId;
        this.commentTime = commentTime;
        this.content = content;
        this.loveSpaceId = loveSpaceId;
    }

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public Long getCommentId() {
        return commentId;
    }

    public void setCommentId(Long commentId) {
        this.commentId = commentId;
    }

    public Long getFeedId() {
        return feedId;
    }

    public void setFeedId(Long feedId) {
        this.feedId = feedId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getLoveSpaceId() {
        return loveSpaceId;
    }

    public void setLoveSpaceId(Long loveSpaceId) {
        this.loveSpaceId = loveSpaceId;
    }
}
