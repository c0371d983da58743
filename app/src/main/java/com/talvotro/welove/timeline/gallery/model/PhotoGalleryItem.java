/*
 * Links one viewer photo to the feed it came from, by feed id. It keeps the photo URI, the size
 * and two URLs. Being Serializable, it can be passed between screens in an intent or bundle.
 */
package com.talvotro.welove.timeline.gallery.model;

import java.io.Serializable;

/**
 * The photo of a feed shown in the album viewer: the feed id, the photo's URI, size, original and thumbnail URLs.
 */
public class PhotoGalleryItem implements Serializable {
    /**
     * A fixed version keeps earlier serialized copies readable while the fields stay as they are.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The owning feed's id, 0 until set.
     */
    private long feedId;
    /**
     * Held apart from the original and thumbnail URLs; nothing here derives one from another.
     */
    private String photoUri;
    private int width;
    private int height;
    private String originalUrl;
    private String thumbUrl;

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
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

    public String getOriginalUrl() {
        return originalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
}
