/*
 * Draws the bitmap centre-cropped into a rounded rectangle, with an optional stroke on the same
 * rounded outline. The crop and the stroke inset are both worked out in onBoundsChange and kept in
 * the shader matrix and drawRect; draw only paints those two round rects. Until bounds are first
 * set, drawRect stays empty and draw shows nothing.
 */
package com.talvotro.welove.graphics.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap with rounded corners, scaled to fill the bounds (centre crop), with an optional
 * border of the given width and colour along the rounded edge.
 */
public class RoundedBitmapDrawable extends Drawable {

    private final Bitmap bitmap;
    private final float cornerRadius;
    private final float borderWidth;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final BitmapShader shader;
    private final RectF drawRect = new RectF();

    public RoundedBitmapDrawable(Bitmap bitmap, float cornerRadius, float borderWidth, int borderColor) {
        this.bitmap = bitmap;
        this.cornerRadius = cornerRadius;
        this.borderWidth = borderWidth;
        // CLAMP repeats the edge pixels beyond the bitmap, but the centre-crop scale below always
        // covers the bounds, so those pixels do not show inside them.
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bitmapPaint.setShader(shader);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(borderColor);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        drawRect.set(bounds);
        // The stroke is centred on the rect's outline, so insetting by half its width keeps the
        // whole border inside the bounds.
        drawRect.inset(borderWidth / 2f, borderWidth / 2f);
        // The larger of the two ratios fills both sides and crops the other. For example, bounds
        // 200x100 and a 100x100 bitmap give a scale of 2 and a 200x200 image; the y offset
        // (100-200)/2 = -50 keeps the middle band.
        float scale = Math.max(bounds.width() / (float) bitmap.getWidth(), bounds.height() / (float) bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(bounds.left + (bounds.width() - bitmap.getWidth() * scale) / 2f,
                bounds.top + (bounds.height() - bitmap.getHeight() * scale) / 2f);
        shader.setLocalMatrix(matrix);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(drawRect, cornerRadius, cornerRadius, bitmapPaint);
        if (borderWidth > 0) {
            canvas.drawRoundRect(drawRect, cornerRadius, cornerRadius, borderPaint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        bitmapPaint.setAlpha(alpha);
        borderPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Only the bitmap gets the filter; the border keeps its colour.
        bitmapPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // The rounded corners leave transparent pixels, so the result is never opaque.
        return PixelFormat.TRANSLUCENT;
    }
}
