package com.talvotro.welove.emotion.cache;

import com.talvotro.welove.emotion.custom.model.EmotionItem;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The downloaded emotion panels shown in the emotion tabs, kept for the app's run. Panels: category
 * id, then group (packet) id, then the packet's stickers in order. Groups: group id to the
 * stickers last added for it.
 */
public final class EmotionCache {

    private static final Map<Integer, LinkedHashMap<Integer, LinkedList<EmotionItem>>> PANELS =
            new LinkedHashMap<Integer, LinkedHashMap<Integer, LinkedList<EmotionItem>>>();

    private static final Map<Integer, List<EmotionItem>> GROUPS = new LinkedHashMap<Integer, List<EmotionItem>>();

    private EmotionCache() {
    }

    public static Map<Integer, LinkedHashMap<Integer, LinkedList<EmotionItem>>> getPanels() {
        return PANELS;
    }

    public static Map<Integer, List<EmotionItem>> getGroups() {
        return GROUPS;
    }
}
