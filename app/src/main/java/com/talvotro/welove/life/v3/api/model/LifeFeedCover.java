/*
 * Plain holder of one photo's id, size and two URLs. It is used for a post's cover
 * (LifeFeedV3.photo) and for LifeFeedDetail's chat photo and image list.
 */
package com.talvotro.welove.life.v3.api.model;

/**
 * A photo of a life (v3) post as the server sends it: its id, size and urls.
 */
public class LifeFeedCover {

    private long photoId;
    /**
     * width and height read 0 when not sent, so an aspect ratio computed from them needs a zero
     * check first.
     */
    private int width;
    private int height;
    private String mainUrl;
    private String largeUrl;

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
}
