/*
 * Serializable holder for one reply of a comment's thread. LifeComment keeps a list of these as
 * the first replies it carries.
 */
package com.talvotro.welove.rxapi.newLife.model;

import java.io.Serializable;

/**
 * One reply in a comment's thread: who wrote it, to whom (toName), the text and when.
 */
public class Replies implements Serializable {

    /**
     * LifeFeedActionReq sends this id as itemId when a reply is deleted. An itemId of 0 there
     * would delete the whole comment instead.
     */
    private long replyId;
    private long userId;
    private String name;
    /**
     * toName is the person the reply answers, while name is its author.
     */
    private String toName;
    private String content;
    private long time;

    public long getReplyId() {
        return replyId;
    }

    public void setReplyId(long replyId) {
        this.replyId = replyId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

}
