package com.talvotro.welove.pair;

import java.util.Map;

/**
 * The emoticon helpers of the timeline's text fields, on the app's emoji table (EmojiParser): the
 * text an emoticon inserts, emoji names shown as their characters, deleting before the cursor.
 */
public class EmoticonParser {

    /** The text an emoticon view's tag (its name) inserts. */
    public static String getEmoticonText(String tag) {
        return EmojiParser.getEmojiText(tag);
    }

    /** The text a panel emoji (its name or character) inserts. */
    public static String toEmojiText(String code) {
        return EmojiParser.toEmoji(code);
    }

    /** Text with every known emoji name replaced by its character. */
    public static String parseEmoji(String text) {
        return EmojiParser.parseEmoji(text);
    }

    /** Deletes the emoji (or character) before the cursor: new cursor -> new text. */
    public static Map<Integer, String> deleteEmoticon(String text, int selectionEnd) {
        return EmojiParser.deleteEmoji(text, selectionEnd);
    }
}
