/*
 * Holds the serializable video of a timeline feed: the frame and video URLs, the pixel size, the
 * frame's photo id and the file size. The plain accessors do no checks, so missing numbers read as
 * 0.
 */
package com.talvotro.welove.model.receive.video;

import java.io.Serializable;

/**
 * The video of a timeline feed: its cover frame URL, video URL, size in pixels, the frame's photo id and the file size.
 */
public class VideoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String frameUrl;
    private String videoUrl;
    private int width;
    private int height;
    /**
     * This is the photo id of the cover frame, not an id for the video itself.
     */
    private long photoId;
    /**
     * The size is a long because a video file can grow past the range of an int.
     */
    private long size;

    public String getFrameUrl() {
        return frameUrl;
    }

    public void setFrameUrl(String frameUrl) {
        this.frameUrl = frameUrl;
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

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
