package com.talvotro.welove.model.video;

import java.io.Serializable;

/** A video on the device picked or made for a post: its media-store id, title, file path and duration (milliseconds, as text). */
public class VideoItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String id;
    private final String title;
    private final String videoPath;
    private final String duration;

    public VideoItem(String id, String title, String videoPath, String duration) {
        this.id = id;
        this.title = title;
        this.videoPath = videoPath;
        this.duration = duration;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getDuration() {
        return duration;
    }
}
