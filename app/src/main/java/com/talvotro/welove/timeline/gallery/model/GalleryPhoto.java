/*
 * Holds one photo for the viewer and the picker. A photo may carry remote URLs or a local path, so
 * each field stays null or zero until set. Being Serializable, a whole list of these can travel as
 * one intent extra, and the selection flag goes along with it.
 */
package com.talvotro.welove.timeline.gallery.model;

import java.io.Serializable;

/**
 * A photo shown in the image viewer or picked in the photo picker: its URLs (or local path), size, server photo id and whether it is selected.
 */
public class GalleryPhoto implements Serializable {
    /**
     * A fixed version lets serialized copies read back as long as the field layout stays the same.
     */
    private static final long serialVersionUID = 1L;

    private String url;
    private String thumbUrl;
    private String path;
    private int width;
    private int height;
    /**
     * A server id; it stays 0 until set, for example for a picture that exists only as a local
     * path.
     */
    private long photoId;
    /**
     * The picker's selection mark. It is plain state and nothing here keeps it in step with any
     * list.
     */
    private boolean isSelected;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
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

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
