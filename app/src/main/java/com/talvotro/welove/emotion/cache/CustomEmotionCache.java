package com.talvotro.welove.emotion.cache;

import com.talvotro.welove.emotion.custom.item.CustomEmotion;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * The custom emotions shown by the old emotion panel, kept for the app's run: group id, then cache
 * key, then the group's stickers in order.
 */
public final class CustomEmotionCache {

    private static final Map<Integer, LinkedHashMap<Integer, LinkedList<CustomEmotion>>> EMOTION_MAP =
            new LinkedHashMap<Integer, LinkedHashMap<Integer, LinkedList<CustomEmotion>>>();

    private CustomEmotionCache() {
    }

    public static Map<Integer, LinkedHashMap<Integer, LinkedList<CustomEmotion>>> getEmotionMap() {
        return EMOTION_MAP;
    }
}
