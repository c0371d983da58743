/*
 * Holds the video upload's answer as Gson fills it: the frame's photo id, the video URL, the pixel
 * size and the file size.
 */
package com.talvotro.welove.model.receive.video;

import com.google.gson.annotations.SerializedName;

/**
 * What the video upload answers: the frame's photo id, the video's URL, its size in pixels and file size.
 */
public class UploadVideoResult {

    /**
     * These two keys arrive in snake_case. Without the mapping, Gson would look for photoId and
     * videoUrl and leave both fields unset.
     */
    @SerializedName("photo_id")
    private long photoId;
    @SerializedName("video_url")
    private String videoUrl;
    /**
     * These fields have no annotation, so their JSON keys must match the field names exactly.
     */
    private int width;
    private int height;
    private long size;

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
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

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
