package com.talvotro.welove.pair.model;

import java.util.Date;

/**
 * One entry of the chat feed list (ABChatFeedListData): a feed with its client id (cid), order id,
 * creation time, feed type (-1 for a time separator) and raw data. Item type 0 is a local item (kept
 * on the device, with a local sub-state), any other value an item that goes through the server,
 * whose sub-state is 0 pending, 2 failed, 3 uploaded or 4 canceled.
 */
public class ChatFeedItem {

    private String cid;
    private int itemType;
    private long orderId;
    private Date createTime;
    private int feedType;
    private String originData;
    private int subState;
    private int localSubState;
    private long itemId;
    private long audioId;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public int getFeedType() {
        return feedType;
    }

    public void setFeedType(int feedType) {
        this.feedType = feedType;
    }

    public String getOriginData() {
        return originData;
    }

    public void setOriginData(String originData) {
        this.originData = originData;
    }

    public int getSubState() {
        return subState;
    }

    public void setSubState(int subState) {
        this.subState = subState;
    }

    public int getLocalSubState() {
        return localSubState;
    }

    public void setLocalSubState(int localSubState) {
        this.localSubState = localSubState;
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public long getAudioId() {
        return audioId;
    }

    public void setAudioId(long audioId) {
        this.audioId = audioId;
    }

    /** A voice feed (feed type 18) and its decoded audio bytes once they are loaded. */
    public static class AudioFeedItem extends ChatFeedItem {

        private byte[] audioData;

        public AudioFeedItem() {
            setFeedType(18);
        }

        public byte[] getAudioData() {
            return audioData;
        }

        public void setAudioData(byte[] audioData) {
            this.audioData = audioData;
        }
    }
}
