package com.talvotro.lib.gallery.model;

import java.io.Serializable;

/**
 * One medium of the gallery library's viewer: its type (1 photo, 3 video), local path and thumbnail
 * path, and its index and position in the list it came from.
 */
public class GalleryItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private int mediaType;
    private String path;
    private String thumbnailPath;
    private int index;
    private int position;

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
