package com.talvotro.welove.group.api.model;

import java.io.Serializable;

/**
 * A comment on a group post. view_type 1 marks the list's header block (the post itself) that
 * GroupArticleActivity keeps at index 0; top 1 a comment pinned above the others. A block made on
 * the device (the header) has the time it was made: a page asked for after it (the list's end
 * showing before the first page came) is of the comments newer than that, not the first page again.
 */
public class GroupComment implements Serializable {

    private int viewType;
    private long commentId;
    private long sequence;
    private long userId;
    private String userName;
    private String text;
    private String replyUserName;
    private long time = System.currentTimeMillis();
    private int top;

    public int getViewType() { return viewType; }
    public void setViewType(int viewType) { this.viewType = viewType; }
    public long getCommentId() { return commentId; }
    public long getSequence() { return sequence; }
    public long getUserId() { return userId; }
    public String getUserName() { return userName; }
    public String getText() { return text; }
    public String getReplyUserName() { return replyUserName; }
    public long getTime() { return time; }
    public int getTop() { return top; }
    public void setTop(int top) { this.top = top; }
}
