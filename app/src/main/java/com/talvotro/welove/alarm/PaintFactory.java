package com.talvotro.welove.alarm;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;

import com.talvotro.welove.tools.DensityUtil;

/**
 * The paints RecordActivity draws its share picture with (texts centred on their x), and the
 * avatar scaling it uses.
 */
public class PaintFactory {

    /** Avatars: smooth scaling. */
    public static Paint getBitmapPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setDither(true);
        return paint;
    }

    /** The day at the top: white, 16dp. */
    public static Paint getDatePaint() {
        return textPaint(Color.WHITE, 16, false);
    }

    /** The labels "bedtime" and "sleep length": light grey, 12dp. */
    public static Paint getLabelPaint() {
        return textPaint(Color.parseColor("#cccccc"), 12, false);
    }

    /** A side's first bedtime: white, bold, 24dp. */
    public static Paint getTimePaint() {
        return textPaint(Color.WHITE, 24, true);
    }

    /** A side's sleep length: white, 13dp. */
    public static Paint getLengthPaint() {
        return textPaint(Color.WHITE, 13, false);
    }

    /** The bitmap scaled to width x height (the same bitmap when it already has that size). */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || (bitmap.getWidth() == width && bitmap.getHeight() == height)) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    private static Paint textPaint(int color, float sizeDp, boolean bold) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(DensityUtil.dip2px(sizeDp));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFakeBoldText(bold);
        return paint;
    }
}
