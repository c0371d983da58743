package com.talvotro.welove.emojicon.emoji;

import com.talvotro.welove.pair.EmojiParser;
import com.talvotro.welove.views.flexibleinputbar.welove.emoji.EmojiBean;

import java.util.HashMap;
import java.util.Map;

/** Loads the app's emoji table (name -> character) once for the emoji text views. */
public final class EmojiLoader {

    private static final EmojiLoader INSTANCE = new EmojiLoader();

    private final Map<String, String> emoji = new HashMap<>();

    public static EmojiLoader getInstance() {
        return INSTANCE;
    }

    public synchronized void load() {
        if (emoji.isEmpty()) {
            for (EmojiBean bean : EmojiParser.getEmojiList()) {
                emoji.put(bean.emoji, bean.unicode);
            }
        }
    }

    /** The character of an emoji name, or null when it is none. */
    public synchronized String get(String name) {
        return emoji.get(name);
    }
}
