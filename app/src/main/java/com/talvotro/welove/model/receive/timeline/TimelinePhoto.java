/*
 * Holds a serializable photo of a feed or a cover, with plain get/set pairs and no checks. The ids
 * and sizes stay 0 and the URLs and path stay null until a setter or the parser fills them.
 */
package com.talvotro.welove.model.receive.timeline;

import java.io.Serializable;

/**
 * A photo of a timeline feed or cover: server photo id, its URLs by size (main, huge, large, tiny) and size;
 * before upload also its local path and its position in the post.
 */
public class TimelinePhoto implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Stays 0 until the server assigns an id, so 0 marks a photo that has none yet.
     */
    private long photoId;
    private String mainUrl;
    private String hugeUrl;
    private String largeUrl;
    private String tinyUrl;
    /**
     * Width and height are in pixels and stay 0 when the source did not supply them.
     */
    private int width;
    private int height;
    /**
     * Only a photo that is still on the device has this path set. Photos that come from the server
     * leave it null.
     */
    private String localPath;
    /**
     * Index of the photo within its post, with 0 as the default.
     */
    private int position;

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

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
