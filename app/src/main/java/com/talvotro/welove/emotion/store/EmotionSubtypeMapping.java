package com.talvotro.welove.emotion.store;

import android.content.Context;
import android.content.SharedPreferences;

/** Remembers which emotion packet (id) each sticker sub type belongs to. */
public class EmotionSubtypeMapping {

    private final SharedPreferences prefs;

    public EmotionSubtypeMapping(Context context) {
        prefs = context.getSharedPreferences("emotion_subtype_mapping", Context.MODE_PRIVATE);
    }

    /** The packet of a sub type, 0 when unknown. */
    public int getEmotionId(int subType) {
        return prefs.getInt(String.valueOf(subType), 0);
    }

    public void setEmotionId(int subType, int emotionId) {
        prefs.edit().putInt(String.valueOf(subType), emotionId).apply();
    }
}
