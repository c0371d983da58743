package com.talvotro.welove.model.video;

import java.io.Serializable;

/** One video picked or made on the phone: its id in the media store (if any), title, file path and length (ms, as text). */
public class VideoItem implements Serializable {

    private final String id;
    private final String title;
    private final String path;
    private final String duration;

    public VideoItem(String id, String title, String path, String duration) {
        this.id = id;
        this.title = title;
        this.path = path;
        this.duration = duration;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public String getDuration() {
        return duration;
    }
}
