package com.talvotro.welove.emotion.load.cache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The frame files of the stickers loaded this session, by sub type (shared by every instance). */
public class EmotionMemCache {

    private static final Map<Integer, List<File>> EMOTIONS = new ConcurrentHashMap<>();

    /** The frames of a sticker, or null when it was not loaded yet. */
    public List<File> getEmotion(int subType) {
        return EMOTIONS.get(subType);
    }

    public void putEmotion(int subType, List<File> frames) {
        if (frames != null) {
            EMOTIONS.put(subType, new ArrayList<>(frames));
        }
    }
}
