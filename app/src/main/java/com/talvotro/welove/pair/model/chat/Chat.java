/*
 * Holds one chat video as plain fields with getters and setters and no logic of its own. The
 * client id, user id and feed id say which message it is. The other fields describe the video and
 * whether it has been played.
 */
package com.talvotro.welove.pair.model.chat;

/** A chat video as its player sees it: whose, which feed, its url, seconds, size, sub type and seen state. */
public class Chat {

    private String clientId;
    private long userId;
    private long feedId;
    private double duration;
    private String videoUrl;
    private int size;
    private int subType;
    /**
     * A plain copy of the played state. ChatDao.updateStatus changes the stored item by client id
     * and does not touch this field, so it must be set separately.
     */
    private int extState;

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

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    /** 0 not yet played, 1 played. */
    public int getExtState() {
        return extState;
    }

    public void setExtState(int extState) {
        this.extState = extState;
    }
}
