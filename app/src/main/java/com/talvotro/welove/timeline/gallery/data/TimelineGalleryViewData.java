/*
 * Gallery item that carries the serializable payload from BaseGalleryViewData together with its
 * feed context. That context is the feed id, text, layout type, comment count, and the item's
 * index and sub-index within the feed. Every value is set through the constructor and can be
 * changed later with a setter.
 */
package com.talvotro.welove.timeline.gallery.data;

import com.talvotro.welove.views.gallery.BaseGalleryViewData;

import java.io.Serializable;

public class TimelineGalleryViewData extends BaseGalleryViewData {

    private static final long serialVersionUID = -8377498040078211540L;

    protected long feedId;
    protected int feedIndex;
    protected int commentsCount;
    protected String feedText;
    protected int feedLayoutType;
    protected int feedSubIndex;

    /**
     * The parameters do not follow the field order: feedText and feedLayoutType come before
     * commentsCount, then feedIndex and feedSubIndex, then data. Callers must pass them in exactly
     * this order, because the three int parameters would be swapped without any compile error.
     */
    public TimelineGalleryViewData(long feedId, String feedText, int feedLayoutType, int commentsCount, int feedIndex, int feedSubIndex, Serializable data) {
        super(data);
        this.feedId = feedId;
        this.feedSubIndex = feedSubIndex;
        this.feedIndex = feedIndex;
        this.feedText = feedText;
        this.feedLayoutType = feedLayoutType;
        this.commentsCount = commentsCount;
        this.data = data;
    }

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public int getFeedIndex() {
        return feedIndex;
    }

    public void setFeedIndex(int feedIndex) {
        this.feedIndex = feedIndex;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    public int getFeedLayoutType() {
        return feedLayoutType;
    }

    public void setFeedLayoutType(int feedLayoutType) {
        this.feedLayoutType = feedLayoutType;
    }

    public String getFeedText() {
        return feedText;
    }

    public void setFeedText(String feedText) {
        this.feedText = feedText;
    }

    public int getFeedSubIndex() {
        return feedSubIndex;
    }

    public void setFeedSubIndex(int feedSubIndex) {
        this.feedSubIndex = feedSubIndex;
    }
}
