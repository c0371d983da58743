package com.talvotro.welove.timeline.gallery.model;

import java.io.Serializable;

/**
 * The photo page of a timeline feed in the image viewer: thumbnail key or URL, large URL and size.
 */
public class TimelinePhotoContent implements Serializable {
    private static final long serialVersionUID = 1L;

    private String thumbUrl;
    private String largeUrl;
    private int width;
    private int height;

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getLargeUrl() {
        return largeUrl;
    }

    public void setLargeUrl(String largeUrl) {
        this.largeUrl = largeUrl;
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
}
