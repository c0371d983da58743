/*
 * Request model for posting video content, bundling an extension, an integer sub type, a duration
 * and two file paths: one for a preview and one for the video itself.
 */
package com.talvotro.welove.model.send.feeds;

import com.talvotro.welove.api.BaseSend;

public class UGCVideoSend extends BaseSend {
    private String extension;

    private int subType;

    /**
     * Duration is a double; UGCAudioSend uses a float, so moving a value from this class to that
     * one needs an explicit narrowing cast.
     */
    private double duration;

    /**
     * Preview and video paths are independent strings; neither setter checks that the other has
     * been set.
     */
    private String previewPath;

    private String videoPath;

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getExtension() {
        return extension;
    }

    public void setSubType(int subType)
    {
        this.subType = subType;
    }

    public int getSubType() {
        return subType;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public double getDuration() {
        return duration;
    }

    public void setPreviewPath(String previewPath) {
        this.previewPath = previewPath;
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }
}
