package com.talvotro.welove.emotion.custom.model;

import java.io.File;
import java.util.List;

/** One sticker of a custom packet: its sub type (sent in chat), name and frame files. */
public class EmotionItem {

    private final int id;
    private final int index;
    private final String name;
    private final List<File> frames;

    public EmotionItem(int id, String name, List<File> frames) {
        this(id, 0, name, frames);
    }

    /** index: the sticker's place in its packet, from 0. */
    public EmotionItem(int id, int index, String name, List<File> frames) {
        this.id = id;
        this.index = index;
        this.name = name;
        this.frames = frames;
    }

    /** The sticker's sub type. */
    public int getId() {
        return id;
    }

    /** The sticker's place in its packet, from 0; an emotion panel reports it when clicked. */
    public int getIndex() {
        return index;
    }

    /** The picture shown for the sticker in a panel: its first frame's file; null without frames. */
    public String getPath() {
        return frames == null || frames.isEmpty() ? null : frames.get(0).getAbsolutePath();
    }

    public String getName() {
        return name;
    }

    public List<File> getFrames() {
        return frames;
    }
}
