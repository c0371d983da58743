/*
 * Plain data holder for one feed of the chat list answer, the input that NetworkViewAdapter turns
 * into a display model. All feed types share this one flat set of fields; each type reads only the
 * fields it needs, and the rest stay at Java defaults, 0 or null. The fields are read and written
 * only through their getters and setters, which hold no logic.
 */
package com.talvotro.welove.chat.network.model;

/**
 * One chat feed as the server lists it: feed id, sender, feed type (subType), server time, the
 * extension (JSON with the client id "cid" and "origin") and the content fields of its type
 * (see NetworkViewAdapter).
 */
public class Feed {

    /**
     * The server's id of the stored feed, the same id a send answer returns once the message is
     * stored.
     */
    private long feedId;
    /**
     * Id of the user who sent the feed, to be matched against the users listed beside the feeds in
     * the same answer.
     */
    private long userId;
    private int subType;
    /**
     * Kept as the server's own string, the same form ChatListReq takes for its begin and end
     * times, so a page edge can be passed back without parsing.
     */
    private String time;
    private String extension;

    /** Text (7), place name (9), title of a share (50, 51). */
    private String text;
    /** Emotion, report or video sub type id. */
    private int itemId;
    /** Custom emotion's page, photo package type, place's other-place flag. */
    private int extra;
    /**
     * Server id of the photo, voice or video; 0 for types without media.
     */
    private long mediaId;
    /**
     * Where the media file lies for photo, audio and video, and the target page for both share
     * types.
     */
    private String url;
    /**
     * A video's thumbnail, and the picture shown for a life or group share.
     */
    private String thumbUrl;
    /**
     * Width and height are read for photos and videos alone.
     */
    private int width;
    private int height;
    /**
     * A double here, though the audio model cuts it to a whole int while the video model keeps it
     * as is.
     */
    private double duration;
    /**
     * The voice effect type, read only for audio, where it picks the play animation.
     */
    private int effType;
    /**
     * A video's file size, read only for videos.
     */
    private int size;
    /**
     * Latitude and longitude are read only for a shared place.
     */
    private double latitude;
    private double longitude;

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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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
}
