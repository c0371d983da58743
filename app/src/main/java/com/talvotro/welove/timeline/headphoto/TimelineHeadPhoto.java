/*
 * Mutable model for one header-photo slot: server id, remote URLs, local path, size, and an
 * in-progress flag. A new instance with no URL and no path represents an empty slot that the
 * adapter shows as an add tile.
 */
package com.talvotro.welove.timeline.headphoto;

public class TimelineHeadPhoto {
    /**
     * The adapter divides the usable screen width by this value to size each square tile, so it
     * acts as the number of tiles per row.
     */
    public static final int PHOTO_MAX_SIZE = 3;
    /**
     * A value above 0 means the photo exists on the server; 0 means it is only local or empty.
     */
    private long photoId;

    /**
     * The adapter prefers mainUrl and falls back to path when it is null.
     */
    private String mainUrl;
    private int height;
    private int width;
    private String largeUrl;
    private String path;
    /**
     * While true, the adapter shows a progress bar over the slot and installs no click listener.
     */
    private boolean isProgress = false;
    private int photoResId;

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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getLargeUrl() {
        return largeUrl;
    }

    public void setLargeUrl(String largeUrl) {
        this.largeUrl = largeUrl;
    }

    public boolean isProgress() {
        return isProgress;
    }

    public void setProgress(boolean isProgress) {
        this.isProgress = isProgress;
    }

    public int getPhotoResId() {
        return photoResId;
    }

    public void setPhotoResId(int photoResId) {
        this.photoResId = photoResId;
    }


    /**
     * photoResId is not included in this output.
     */
    @Override
    public String toString() {
        return "TimelineHeadPhoto{" +
                "photoId=" + photoId +
                ", mainUrl='" + mainUrl + '\'' +
                ", height=" + height +
                ", width=" + width +
                ", largeUrl='" + largeUrl + '\'' +
                ", path='" + path + '\'' +
                ", isProgress=" + isProgress +
                '}';
    }
}
