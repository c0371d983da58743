package com.talvotro.welove.pair;

import java.util.Map;

/**
 * The emotion helpers of the text fields, on the app's emoji table (EmojiParser): the text an
 * emoji of a panel inserts, and deleting the emoji before the cursor.
 */
public class EmotionUtil {

    /** The text the emoji (its name or character) inserts. */
    public static String convertEmoji(String emoji) {
        return EmojiParser.toEmoji(emoji);
    }

    /** The text an emoji view's tag (its name) inserts. */
    public static String convertTagToText(String tag) {
        return EmojiParser.getEmojiText(tag);
    }

    /** The text an emoji view's tag (its name) inserts. */
    public static String getEmotionCode(String tag) {
        return EmojiParser.toEmojiCode(tag);
    }

    /** Deletes the emoji (or character) before the cursor: new cursor -> new text. */
    public static Map<Integer, String> findEmotionsBeforeCursor(String text, int selectionEnd) {
        return EmojiParser.deleteEmoji(text, selectionEnd);
    }

    /** Deletes the emoji (or character) before the cursor: new cursor -> new text. */
    public static Map<Integer, String> deleteEmotionBefore(String text, int selectionEnd) {
        return EmojiParser.deleteEmoji(text, selectionEnd);
    }
}
