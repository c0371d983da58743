/*
 * Turns bracketed lowercase names in a Spannable into spans that draw their emoji character. Each
 * match is looked up in EmojiLoader, and names it lacks are left as plain text.
 */
package com.talvotro.welove.emojicon.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.style.ReplacementSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Marks the emoji names ("[smile]") in a text so they are drawn as their characters at a given size. */
public final class EmojiHandler {

    /**
     * Only lowercase letters and underscores between brackets match: "[big_smile]" does, but
     * "[Smile]" or "[smile2]" do not.
     */
    private static final Pattern NAME = Pattern.compile("\\[[a-z_]+\\]");

    private EmojiHandler() {
    }

    public static void addEmojis(Context context, Spannable text, int emojiSizePx) {
        if (text == null) {
            return;
        }
        // Old spans are removed first, so running this again on the same text does not stack two
        // emojis on one name.
        for (EmojiSpan old : text.getSpans(0, text.length(), EmojiSpan.class)) {
            text.removeSpan(old);
        }
        EmojiLoader loader = EmojiLoader.getInstance();
        loader.load();
        Matcher m = NAME.matcher(text.toString());
        while (m.find()) {
            // get returns null for an unknown name, and that text then keeps its own characters.
            String unicode = loader.get(m.group());
            if (unicode != null) {
                // Exclusive at both ends, so text typed right before or after a name does not join
                // its span.
                text.setSpan(new EmojiSpan(unicode, emojiSizePx), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /** Draws one emoji character at a fixed size in place of its name. */
    static final class EmojiSpan extends ReplacementSpan {
        private final String unicode;
        private final int sizePx;

        EmojiSpan(String unicode, int sizePx) {
            this.unicode = unicode;
            this.sizePx = sizePx;
        }

        /**
         * Works on a copy so the line's paint stays unchanged; a size of 0 or less keeps the base
         * size.
         */
        private Paint paint(Paint base) {
            Paint p = new Paint(base);
            if (sizePx > 0) {
                p.setTextSize(sizePx);
            }
            return p;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // Line metrics come from the resized paint, so a larger emoji makes its line taller;
            // the width is the character's measured width, rounded.
            Paint p = paint(paint);
            if (fm != null) {
                Paint.FontMetricsInt pfm = p.getFontMetricsInt();
                fm.ascent = pfm.ascent;
                fm.descent = pfm.descent;
                fm.top = pfm.top;
                fm.bottom = pfm.bottom;
                fm.leading = pfm.leading;
            }
            return Math.round(p.measureText(unicode));
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            // Drawn on the text baseline y with the same resized paint used for measuring.
            canvas.drawText(unicode, x, y, paint(paint));
        }
    }
}
