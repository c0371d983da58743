package com.talvotro.welove.model.receive.timeline;

import java.io.Serializable;

/**
 * A comment on a timeline feed: its id, who wrote it, the text, its time (server time zone) and
 * whether it is new to the reader (newAdd 1).
 */
public class TimelineComment implements Serializable {
    private static final long serialVersionUID = 1L;

    private long commentId;
    private long userId;
    private String text;
    private String time;
    private int newAdd;

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getNewAdd() {
        return newAdd;
    }

    public void setNewAdd(int newAdd) {
        this.newAdd = newAdd;
    }
}
