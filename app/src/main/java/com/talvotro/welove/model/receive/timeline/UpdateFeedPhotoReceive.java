/*
 * Carries the answer to uploading one photo of a timeline post: the photo's server id, its pixel
 * size and three URLs. Unlike TimelinePhoto, it has no huge-size URL.
 */
package com.talvotro.welove.model.receive.timeline;

import com.talvotro.welove.network.ApiResponse;

/**
 * The outcome of uploading one photo of a timeline post: the server's photo id, the picture's size
 * and its URLs.
 */
public class UpdateFeedPhotoReceive extends ApiResponse {

    /**
     * A caller can copy this id into the matching photo of the post being built, and it stays 0 if
     * the answer gave none.
     */
    private long photoId;
    /**
     * The size is in pixels, and width and height stay 0 when they are missing.
     */
    private int width;
    private int height;
    private String mainUrl;
    private String largeUrl;
    private String tinyUrl;

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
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

    public String getMainUrl() {
        return mainUrl;
    }

    public void setMainUrl(String mainUrl) {
        this.mainUrl = mainUrl;
    }

    public String getLargeUrl() {
        return largeUrl;
    }

    public void setLargeUrl(String largeUrl) {
        this.largeUrl = largeUrl;
    }

    public String getTinyUrl() {
        return tinyUrl;
    }

    public void setTinyUrl(String tinyUrl) {
        this.tinyUrl = tinyUrl;
    }
}
