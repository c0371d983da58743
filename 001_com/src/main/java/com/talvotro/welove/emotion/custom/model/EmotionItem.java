package com.talvotro.welove.emotion.custom.model;

import java.io.File;
import java.util.List;

/** One sticker of a custom packet: its sub type (sent in chat), name and frame files. */
public class EmotionItem {

    private final int id;
    private final String name;
    private final List<File> frames;

    public EmotionItem(int id, String name, List<File> frames) {
        this.id = id;
        this.name = name;
        this.frames = frames;
    }

    /** The sticker's sub type. */
    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<File> getFrames() {
        return frames;
    }
}
