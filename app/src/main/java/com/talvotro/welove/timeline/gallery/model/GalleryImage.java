package com.talvotro.welove.timeline.gallery.model;

import java.io.Serializable;

/**
 * An image of a post: its display URL, huge and large URLs, local path and size, with the like state and the like and comment counts of the feed it belongs to.
 */
public class GalleryImage implements Serializable {
    private static final long serialVersionUID = 1L;

    private String url;
    private String hugeUrl;
    private String largeUrl;
    private String path;
    private int width;
    private int height;
    private int isLike;
    private int likeCount;
    private int commentCount;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    /** Same as {@link #setIsLike}. */
    public void setLike(int isLike) {
        this.isLike = isLike;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }
}
