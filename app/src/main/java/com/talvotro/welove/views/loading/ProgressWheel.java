/*
 * Draws a ring in code: a faint full circle as the track, a white arc for the progress, and
 * centred text. Any setter that changes what is shown calls invalidate, so the next frame redraws
 * with the new value.
 */
package com.talvotro.welove.views.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A progress ring: progress 0..360 degrees drawn as an arc, with a text (e.g. "50%") in its middle. */
public class ProgressWheel extends View {

    private final Paint rim = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bar = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;
    private String text = "";

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        rim.setStyle(Paint.Style.STROKE);
        // Stroke widths are 4dp; at a density of 3 that is 12 pixels.
        rim.setStrokeWidth(4 * density);
        // An alpha of 80 out of 255 makes the track a faint white, so the solid white arc stands
        // out over it.
        rim.setColor(Color.argb(80, 255, 255, 255));
        bar.setStyle(Paint.Style.STROKE);
        bar.setStrokeWidth(4 * density);
        bar.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * density);
        textPaint.setColor(Color.WHITE);
    }

    /** The progress in degrees, 0 to 360. */
    public void setProgress(int progress) {
        // Values are clamped to 0..360: 400 becomes 360 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(360, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke is centred on its path, so half its width falls outside; insetting by the full
        // width keeps the ring from being clipped at the view's edges.
        float inset = rim.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, 0, 360, false, rim);
        // Starting at -90 degrees puts 0 at twelve o'clock and sweeps clockwise; a progress of 90
        // draws the quarter from the top to the right.
        canvas.drawArc(bounds, -90, progress, false, bar);
        // Centres the text vertically: ascent is negative, so with ascent -13 and descent 3 the
        // baseline is height/2 + 5.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, getWidth() / 2f, y, textPaint);
    }
}
