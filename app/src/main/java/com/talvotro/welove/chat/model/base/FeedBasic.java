/*
 * Holds an item's metadata apart from its content. A BaseItem pairs it with a BaseModel. Fields
 * are set through the setters or through Builder, which writes directly into one instance and
 * returns that same instance from build.
 */
package com.talvotro.welove.chat.model.base;

import java.io.Serializable;

/**
 * The feed data of a chat item: client id and origin, the server's feed id, the sender, the feed
 * type (subType), the server time as text, the local order id and time, the send state (0 sending,
 * 1 stored, 2 failed, 3 sent, 4 read by the partner), whether the partner's item was read, the
 * align (left/right), and whether its time label shows and it is selected for export.
 */
public class FeedBasic implements Serializable {

    /**
     * Together with userId it identifies a stored row. ChatDataSource sets it to "feed_" plus
     * feedId when it is null.
     */
    private String clientId;
    private int from;
    /**
     * The server's id for the item, filled in by markSent once the server accepts it.
     */
    private long feedId;
    private long userId;
    /**
     * Holds the feed type. ChatDataSource.read copies the row's feed_type here.
     */
    private int subType;
    /**
     * Server time as text. Parsed in the server time zone, it gives the stored time_ms.
     */
    private String timestamp;
    private int sendState;
    private int extState;
    private int align;
    /**
     * Like chatSelected, not stored by ChatDataSource, so each load resets it to false.
     */
    private boolean timestampEnable;
    private boolean chatSelected;
    /**
     * The row's AUTOINCREMENT key, 0 until saveItems reads it back. Used as the tie-breaker in the
     * page cursors.
     */
    private int orderId;
    /**
     * queryUnread selects rows where this is 0. save stores 1 for the logged-in user's own items.
     */
    private int read;
    /**
     * Milliseconds. save uses it as time_ms when the server time gives 0, and fills it from the
     * server time when it is 0.
     */
    private long localTime;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public int getExtState() {
        return extState;
    }

    public void setExtState(int extState) {
        this.extState = extState;
    }

    public int getAlign() {
        return align;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public boolean isTimestampEnable() {
        return timestampEnable;
    }

    public void setTimestampEnable(boolean timestampEnable) {
        this.timestampEnable = timestampEnable;
    }

    public boolean isChatSelected() {
        return chatSelected;
    }

    public void setChatSelected(boolean chatSelected) {
        this.chatSelected = chatSelected;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public long getLocalTime() {
        return localTime;
    }

    public void setLocalTime(long localTime) {
        this.localTime = localTime;
    }

    @Override
    public String toString() {
        // Covers only identity, type, time and state. Align, read, order id and local time are
        // left out.
        return "FeedBasic{cid=" + clientId + ", feedId=" + feedId + ", user=" + userId + ", type=" + subType
                + ", time=" + timestamp + ", state=" + sendState + "}";
    }

    /** Builds a FeedBasic field by field. */
    public static class Builder {
        private final FeedBasic feed = new FeedBasic();

        public Builder clientId(String clientId) {
            feed.clientId = clientId;
            return this;
        }

        public Builder from(int from) {
            feed.from = from;
            return this;
        }

        public Builder feedId(long feedId) {
            feed.feedId = feedId;
            return this;
        }

        public Builder userId(long userId) {
            feed.userId = userId;
            return this;
        }

        public Builder subType(int subType) {
            feed.subType = subType;
            return this;
        }

        public Builder timestamp(String timestamp) {
            feed.timestamp = timestamp;
            return this;
        }

        public Builder sendState(int sendState) {
            feed.sendState = sendState;
            return this;
        }

        public Builder extState(int extState) {
            feed.extState = extState;
            return this;
        }

        public Builder align(int align) {
            feed.align = align;
            return this;
        }

        public Builder timestampEnable(boolean timestampEnable) {
            feed.timestampEnable = timestampEnable;
            return this;
        }

        public Builder chatSelected(boolean chatSelected) {
            feed.chatSelected = chatSelected;
            return this;
        }

        public Builder orderId(int orderId) {
            feed.orderId = orderId;
            return this;
        }

        public Builder read(int read) {
            feed.read = read;
            return this;
        }

        public Builder localTime(long localTime) {
            feed.localTime = localTime;
            return this;
        }

        /**
         * Returns the Builder's single instance. Calling build twice gives the same object, and
         * setters called afterwards change that object.
         */
        public FeedBasic build() {
            return feed;
        }
    }
}
