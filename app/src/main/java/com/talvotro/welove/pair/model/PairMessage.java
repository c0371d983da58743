package com.talvotro.welove.pair.model;

import java.io.Serializable;

/**
 * One message of the old pair chat as the chat screen makes it and the feed upload service takes it
 * (a Serializable list in the service's intent): its client id, author, feed type, content (JSON,
 * e.g. photoUrl, width and height of a photo), send state and times (local, server-ordered and
 * shown).
 */
public class PairMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String clientId;
    private long userId;
    private int feedType;
    private String content;
    private int sendState;
    private long localTime;
    private long lTime;
    private long displayTime;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getFeedType() {
        return feedType;
    }

    public void setFeedType(int feedType) {
        this.feedType = feedType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public long getLocalTime() {
        return localTime;
    }

    public void setLocalTime(long localTime) {
        this.localTime = localTime;
    }

    public long getLTime() {
        return lTime;
    }

    public void setLTime(long lTime) {
        this.lTime = lTime;
    }

    public long getDisplayTime() {
        return displayTime;
    }

    public void setDisplayTime(long displayTime) {
        this.displayTime = displayTime;
    }
}
