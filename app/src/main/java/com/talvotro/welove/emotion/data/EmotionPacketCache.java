package com.talvotro.welove.emotion.data;

import com.talvotro.welove.emotion.tools.EmotionPacketUtil;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * The custom emotion packets read this session: category id -> (packet id -> its stickers).
 */
public final class EmotionPacketCache {

    private static final Map<Integer, LinkedHashMap<Integer, LinkedList<EmotionPacketUtil.SingleEmotion>>> CATEGORY_MAP =
            new LinkedHashMap<>();

    private EmotionPacketCache() {
    }

    public static Map<Integer, LinkedHashMap<Integer, LinkedList<EmotionPacketUtil.SingleEmotion>>> getCategoryMap() {
        return CATEGORY_MAP;
    }

    /** The sticker with this sub type, or null when no packet read holds it. */
    public static EmotionPacketUtil.SingleEmotion findBySubType(int subType) {
        for (LinkedHashMap<Integer, LinkedList<EmotionPacketUtil.SingleEmotion>> packets : CATEGORY_MAP.values()) {
            for (LinkedList<EmotionPacketUtil.SingleEmotion> list : packets.values()) {
                for (EmotionPacketUtil.SingleEmotion e : list) {
                    if (e.getSubType() == subType) {
                        return e;
                    }
                }
            }
        }
        return null;
    }
}
