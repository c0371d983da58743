package com.talvotro.welove.life.newlife;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A photo tile of the post screen that shows its upload: while in progress a mask covers the part
 * not yet uploaded (from the top) and the percentage is written in the middle; progress -1 marks a
 * failed upload (the whole tile masked, with a retry hint).
 */
public class UpLoadImageView extends AppCompatImageView {
    private boolean inProgress;
    private int progress;
    private Drawable mask;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint maskPaint = new Paint();

    public UpLoadImageView(Context context) {
        this(context, null);
    }

    public UpLoadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        maskPaint.setColor(0x99000000);
    }

    public void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
        invalidate();
    }

    /** Percent uploaded (0-100), or -1 when the upload failed. */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /** The drawable laid over the part not yet uploaded. */
    public void setMaskId(int maskId) {
        this.mask = maskId == 0 ? null : getContext().getResources().getDrawable(maskId, null);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!inProgress) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        boolean failed = progress < 0;
        int maskBottom = failed ? h : h * (100 - Math.min(progress, 100)) / 100;
        if (mask != null) {
            mask.setBounds(0, 0, w, maskBottom);
            mask.draw(canvas);
        } else {
            canvas.drawRect(0, 0, w, maskBottom, maskPaint);
        }
        String text = failed ? "!" : progress + "%";
        float y = h / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, w / 2f, y, textPaint);
    }
}
