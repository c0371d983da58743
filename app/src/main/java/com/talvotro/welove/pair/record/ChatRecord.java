package com.talvotro.welove.pair.record;

import java.io.Serializable;

/**
 * One chat message as the send queues carry it (see ChatRecordFactory): who sent it, its client id
 * (the id before the server knows it) and, once sent, its feed id and server time, its feed type
 * (7 text, 5 sweet emotion, 6 report, 27 custom emotion, 8 photo, 9 location, 18 audio, 28 video)
 * and the content fields of that type.
 */
public class ChatRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private long userId;
    private String clientId;
    private int feedType;
    private long feedId;
    private long time;
    /** The state word of the record's tail (0 for a record made on this device). */
    private int state;

    /** Text (7), location name (9). */
    private String text;
    /** Emotion or report id (5, 6, 27), video sub type (28). */
    private int subType;
    /** Custom emotion's page (27), location's other-place flag (9), photo package type (8: 1 = original). */
    private int extra;

    /** Photo (8), audio (18) or video (28) id at the server. */
    private long mediaId;
    /** The file on this device (photo, audio, video). */
    private String localPath;
    /** The file at the server. */
    private String remoteUrl;
    /** The original photo (package type 1) or the video's thumbnail on this device. */
    private String originPath;
    /** The video's thumbnail at the server. */
    private String thumbUrl;
    private int width;
    private int height;
    /** Seconds (audio, video). */
    private double duration;
    /** Audio effect type (18). */
    private int effType;
    /** File size in bytes (video). */
    private int size;
    private double latitude;
    private double longitude;
    /** The audio bytes once the queue holds them. */
    private byte[] audioData;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public int getFeedType() {
        return feedType;
    }

    public void setFeedType(int feedType) {
        this.feedType = feedType;
    }

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    /** The send time in ms (the server's once sent). */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public int getExtra() {
        return extra;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }

    public long getMediaId() {
        return mediaId;
    }

    public void setMediaId(long mediaId) {
        this.mediaId = mediaId;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getOriginPath() {
        return originPath;
    }

    public void setOriginPath(String originPath) {
        this.originPath = originPath;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public int getEffType() {
        return effType;
    }

    public void setEffType(int effType) {
        this.effType = effType;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public byte[] getAudioData() {
        return audioData;
    }

    public void setAudioData(byte[] audioData) {
        this.audioData = audioData;
    }

    @Override
    public String toString() {
        return "ChatRecord{cid=" + clientId + ", type=" + feedType + ", feedId=" + feedId + ", time=" + time + "}";
    }
}
