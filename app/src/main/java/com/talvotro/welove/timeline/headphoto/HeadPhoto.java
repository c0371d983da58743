package com.talvotro.welove.timeline.headphoto;

import java.io.Serializable;

/**
 * One of the timeline's cover photos: its server photo id, URLs (main, huge, and the photo URL
 * it is shown by), size, or the drawable of a built-in cover (resId).
 */
public class HeadPhoto implements Serializable {
    private static final long serialVersionUID = 1L;

    private long photoId;
    private String mainUrl;
    private String hugeUrl;
    private String photoUrl;
    private int width;
    private int height;
    private int resId;

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    public String getMainUrl() {
        return mainUrl;
    }

    public void setMainUrl(String mainUrl) {
        this.mainUrl = mainUrl;
    }

    public String getHugeUrl() {
        return hugeUrl;
    }

    public void setHugeUrl(String hugeUrl) {
        this.hugeUrl = hugeUrl;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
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

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
