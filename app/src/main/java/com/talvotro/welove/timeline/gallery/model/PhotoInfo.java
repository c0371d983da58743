/*
 * Holds one album photo, with two URLs and its size. Being Serializable, it can serve as the data
 * of a TimelineFeedItem page and travel inside intents.
 */
package com.talvotro.welove.timeline.gallery.model;

import java.io.Serializable;

/**
 * An album photo shown in the album viewer: its original and thumbnail URLs and size.
 */
public class PhotoInfo implements Serializable {
    /**
     * A fixed version keeps serialized copies compatible while the fields stay unchanged.
     */
    private static final long serialVersionUID = 1L;

    private String originalUrl;
    private String thumbnailUrl;
    private int width;
    private int height;

    public String getOriginalUrl() {
        return originalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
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
