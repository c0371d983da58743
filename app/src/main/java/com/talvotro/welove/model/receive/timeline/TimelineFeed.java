/*
 * Holds one timeline feed as a serializable record that response parsing fills through its
 * setters, and it can also be built as a copy of another feed. Identity rests on the feed id
 * alone, so sets and maps treat any two feeds with the same id as one, whatever their other fields
 * hold. The client id comes from two places: a value set directly, or, when none was set, the cid
 * parsed out of the extension JSON. Because that field is transient, a feed read back from Java
 * serialization always takes the extension route.
 */
package com.talvotro.welove.model.receive.timeline;

import com.talvotro.welove.model.receive.feeds.Extension;
import com.talvotro.welove.model.receive.video.VideoBean;

import java.io.Serializable;
import java.util.List;

/**
 * One timeline feed: who posted it, its type (19 normal, 20 anniversary or share, 22 photo, 29 control),
 * sub type and operation, its text, photos, place, time (a server time-zone string), post status,
 * comment count, extension JSON (carrying the client id, cid) and video; locally also the love task
 * it completes. Two feeds are equal when their feed ids are.
 */
public class TimelineFeed extends com.talvotro.welove.network.ApiResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private long feedId;
    private long userId;
    private int feedType;
    private int subType;
    private int op;
    private long subjectId;
    private String text;
    private List<TimelinePhoto> photos;
    private TimelinePlace place;
    private String time;
    private int postStatus;
    private int commentCount;
    private String extension;
    /**
     * Java serialization does not write this field, so after a round trip it is null and
     * getClientId must fall back to the extension.
     */
    private transient String clientId;
    private VideoBean video;
    private long loveTaskId;

    public TimelineFeed() {
    }

    /** A copy of the other feed's fields (e.g. the feed of a FeedAllInfoReceive). */
    public TimelineFeed(TimelineFeed other) {
        // Only references are copied, so the copy shares its photo list, place and video with the
        // source, and changing the copy's photo list also changes the source's.
        feedId = other.feedId;
        userId = other.userId;
        feedType = other.feedType;
        subType = other.subType;
        op = other.op;
        subjectId = other.subjectId;
        text = other.text;
        photos = other.photos;
        place = other.place;
        time = other.time;
        postStatus = other.postStatus;
        commentCount = other.commentCount;
        extension = other.extension;
        clientId = other.clientId;
        video = other.video;
        loveTaskId = other.loveTaskId;
    }

    /**
     * The client id the feed was made with: the one set, else the cid of its extension.
     */
    public String getClientId() {
        // A client id that was set wins, even when an extension is present. The extension is
        // parsed again on every call, because the result is not stored. If both are null, or the
        // extension does not parse, the result is null.
        if (clientId == null && extension != null) {
            Extension ext = Extension.fromString(extension);
            return ext == null ? null : ext.getCid();
        }
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    @Override
    public boolean equals(Object o) {
        // The check uses instanceof, so subclasses compare equal too. Two feeds still at the
        // default id 0 are equal.
        return o instanceof TimelineFeed && ((TimelineFeed) o).feedId == feedId;
    }

    @Override
    public int hashCode() {
        // Hashes only the feed id, which keeps it consistent with equals.
        return Long.hashCode(feedId);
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

    public int getFeedType() {
        return feedType;
    }

    public void setFeedType(int feedType) {
        this.feedType = feedType;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public int getOp() {
        return op;
    }

    public void setOp(int op) {
        this.op = op;
    }

    public long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<TimelinePhoto> getPhotos() {
        return photos;
    }

    public void setPhotos(List<TimelinePhoto> photos) {
        this.photos = photos;
    }

    public TimelinePlace getPlace() {
        return place;
    }

    public void setPlace(TimelinePlace place) {
        this.place = place;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getPostStatus() {
        return postStatus;
    }

    public void setPostStatus(int postStatus) {
        this.postStatus = postStatus;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public VideoBean getVideo() {
        return video;
    }

    public void setVideo(VideoBean video) {
        this.video = video;
    }

    public long getLoveTaskId() {
        return loveTaskId;
    }

    public void setLoveTaskId(long loveTaskId) {
        this.loveTaskId = loveTaskId;
    }
}
