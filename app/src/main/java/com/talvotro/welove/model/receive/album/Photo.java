package com.talvotro.welove.model.receive.album;

import java.io.Serializable;

/**
 * A photo stored on the server: its id, size, the urls of its sizes (tiny, main, large, huge),
 * when it was added, and on this device the file it came from and the client id (cId) of its
 * upload.
 */
public class Photo implements Serializable {

    private long photoId;
    private int width;
    private int height;
    private String tinyUrl;
    private String mainUrl;
    private String largeUrl;
    private String hugeUrl;
    private long addTime;
    private String path;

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

    public String getTinyUrl() {
        return tinyUrl;
    }

    public void setTinyUrl(String tinyUrl) {
        this.tinyUrl = tinyUrl;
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

    public String getHugeUrl() {
        return hugeUrl;
    }

    public void setHugeUrl(String hugeUrl) {
        this.hugeUrl = hugeUrl;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    private String cId;

    public String getcId() {
        return cId;
    }

    public void setcId(String cId) {
        this.cId = cId;
    }

    /** The context a queued upload of this photo runs in (not serialized). */
    private transient android.content.Context context;

    public android.content.Context getContext() {
        return context;
    }

    public void setContext(android.content.Context context) {
        this.context = context;
    }
}
