package com.talvotro.welove.pair;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.style.ReplacementSpan;

import com.talvotro.welove.views.flexibleinputbar.welove.emoji.EmojiBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's emoji table: each emoji has a text name ("[smile]", the form older clients send)
 * and the unicode character it stands for. Emoji typed from the panels go into text fields as
 * the character; names found in received text are shown as the character through a span.
 */
public final class EmojiParser {

    private static final Pattern NAME = Pattern.compile("\\[[a-z_]+\\]");

    /** name -> unicode, in panel order. */
    private static final Map<String, String> EMOJI = new LinkedHashMap<>();

    static {
        String[][] table = {
                {"smile", "\uD83D\uDE0A"}, {"grin", "\uD83D\uDE01"}, {"joy", "\uD83D\uDE02"},
                {"laugh", "\uD83D\uDE06"}, {"wink", "\uD83D\uDE09"}, {"blush", "\u263A\uFE0F"},
                {"heart_eyes", "\uD83D\uDE0D"}, {"kiss", "\uD83D\uDE18"}, {"tongue", "\uD83D\uDE1B"},
                {"cool", "\uD83D\uDE0E"}, {"smirk", "\uD83D\uDE0F"}, {"think", "\uD83E\uDD14"},
                {"neutral", "\uD83D\uDE10"}, {"sleepy", "\uD83D\uDE34"}, {"relieved", "\uD83D\uDE0C"},
                {"sad", "\uD83D\uDE1E"}, {"cry", "\uD83D\uDE22"}, {"sob", "\uD83D\uDE2D"},
                {"angry", "\uD83D\uDE20"}, {"rage", "\uD83D\uDE21"}, {"scream", "\uD83D\uDE31"},
                {"shy", "\uD83D\uDE33"}, {"sweat", "\uD83D\uDE13"}, {"dizzy", "\uD83D\uDE35"},
                {"mask", "\uD83D\uDE37"}, {"hug", "\uD83E\uDD17"}, {"pray", "\uD83D\uDE4F"},
                {"clap", "\uD83D\uDC4F"}, {"ok", "\uD83D\uDC4C"}, {"thumbs_up", "\uD83D\uDC4D"},
                {"thumbs_down", "\uD83D\uDC4E"}, {"muscle", "\uD83D\uDCAA"}, {"heart", "\u2764\uFE0F"},
                {"broken_heart", "\uD83D\uDC94"}, {"rose", "\uD83C\uDF39"}, {"kiss_mark", "\uD83D\uDC8B"},
                {"ring", "\uD83D\uDC8D"}, {"gift", "\uD83C\uDF81"}, {"cake", "\uD83C\uDF82"},
                {"sun", "\u2600\uFE0F"}, {"moon", "\uD83C\uDF19"}, {"star", "\u2B50"},
                {"coffee", "\u2615"}, {"beer", "\uD83C\uDF7A"}, {"pig", "\uD83D\uDC37"},
                {"dog", "\uD83D\uDC36"}, {"cat", "\uD83D\uDC31"}, {"poop", "\uD83D\uDCA9"},
        };
        for (String[] row : table) {
            EMOJI.put("[" + row[0] + "]", row[1]);
        }
    }

    private EmojiParser() {
    }

    /** The panel's emoji, in order. */
    public static List<EmojiBean> getEmojiList() {
        List<EmojiBean> list = new ArrayList<>(EMOJI.size());
        for (Map.Entry<String, String> e : EMOJI.entrySet()) {
            list.add(new EmojiBean(e.getKey(), e.getValue()));
        }
        return list;
    }

    /** The character of an emoji name; text that is no known name is returned as it is (null as ""). */
    public static String toEmoji(String name) {
        if (name == null) {
            return "";
        }
        String unicode = EMOJI.get(name);
        return unicode == null ? name : unicode;
    }

    /** The text a panel emoji inserts into a field (its character). */
    public static String encode(String name) {
        return toEmoji(name);
    }

    /** The text a panel emoji inserts into a field (its character). */
    public static String toEmojiCode(String name) {
        return toEmoji(name);
    }

    /** The text an emoji view's tag (an emoji name) inserts. */
    public static String getEmojiText(String tag) {
        return toEmoji(tag);
    }

    /** Text with every known "[name]" replaced by its character. */
    public static String parseEmoji(String text) {
        if (text == null) {
            return "";
        }
        Matcher m = NAME.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement(toEmoji(m.group())));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Marks every known "[name]" in spannable (which holds text) so it is drawn as its character,
     * scale times the text size.
     */
    public static void parseEmoji(CharSequence text, Spannable spannable, float scale) {
        applyEmojiSpans(text == null ? null : text.toString(), spannable, scale);
    }

    public static void applyEmojiSpans(String text, Spannable spannable, float scale) {
        if (text == null || spannable == null) {
            return;
        }
        for (EmojiSpan old : spannable.getSpans(0, spannable.length(), EmojiSpan.class)) {
            spannable.removeSpan(old);
        }
        Matcher m = NAME.matcher(text);
        while (m.find()) {
            String unicode = EMOJI.get(m.group());
            if (unicode != null && m.end() <= spannable.length()) {
                spannable.setSpan(new EmojiSpan(unicode, scale), m.start(), m.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Deletes what stands before the cursor: a whole "[name]" or emoji character (with its
     * variation selector), else one character. Returns new cursor -> new text (empty when there
     * is nothing before the cursor).
     */
    public static Map<Integer, String> deleteEmoji(String text, int selectionEnd) {
        if (text == null || selectionEnd <= 0 || selectionEnd > text.length()) {
            return Collections.emptyMap();
        }
        String before = text.substring(0, selectionEnd);
        int start = -1;
        if (before.endsWith("]")) {
            int open = before.lastIndexOf('[');
            if (open >= 0 && EMOJI.containsKey(before.substring(open))) {
                start = open;
            }
        }
        if (start < 0) {
            for (String unicode : EMOJI.values()) {
                if (before.endsWith(unicode)) {
                    start = before.length() - unicode.length();
                    break;
                }
            }
        }
        if (start < 0) {
            start = before.offsetByCodePoints(before.length(), -1);
        }
        Map<Integer, String> result = new LinkedHashMap<>();
        result.put(start, text.substring(0, start) + text.substring(selectionEnd));
        return result;
    }

    /** Draws an emoji name as its character. */
    static final class EmojiSpan extends ReplacementSpan {
        private final String unicode;
        private final float scale;

        EmojiSpan(String unicode, float scale) {
            this.unicode = unicode;
            this.scale = scale <= 0 ? 1f : scale;
        }

        private Paint scaled(Paint paint) {
            Paint p = new Paint(paint);
            p.setTextSize(paint.getTextSize() * scale);
            return p;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Paint p = scaled(paint);
            if (fm != null) {
                p.getFontMetricsInt(fm);
            }
            return Math.round(p.measureText(unicode));
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                         int bottom, Paint paint) {
            canvas.drawText(unicode, x, y, scaled(paint));
        }
    }
}
