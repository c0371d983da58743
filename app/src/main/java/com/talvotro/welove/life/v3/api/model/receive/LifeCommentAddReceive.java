/*
 * Response to adding a comment to a feed: it carries the new comment's id, the feed id, the
 * comment object and the id of the comment replied to. The two constants are result codes for a
 * rejected comment.
 */
package com.talvotro.welove.life.v3.api.model.receive;

import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.rxapi.newLife.model.LifeComment;

public class LifeCommentAddReceive extends BaseReceive {

    //评论的frequent词汇
    public static final int COMMENT_SPAM = 1360;
    //点击过快
    public static final int COMMENT_TOO_FAST = 1361;

    private long commentId;
    private long feeId;
    private LifeComment comment;
    /**
     * Id of the comment this one answers, kept apart from commentId, which is the new comment's
     * own id.
     */
    private long replyCommentId;

    public long getReplyCommentId() {
        return replyCommentId;
    }

    public void setReplyCommentId(long replyCommentId) {
        this.replyCommentId = replyCommentId;
    }

    public LifeComment getComment() {
        return comment;
    }

    public void setComment(LifeComment comment) {
        this.comment = comment;
    }

    public long getFeeId() {
        return feeId;
    }

    public void setFeeId(long feeId) {
        this.feeId = feeId;
    }

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

}
