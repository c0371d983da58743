package com.talvotro.welove.widget.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A picture with its upload's progress over it while in progress: a dark veil over the part not
 * yet sent and the progress value in its middle.
 */
public class ProgressImageView extends AppCompatImageView {

    private final Paint veil = new Paint();
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean inProgress;
    private int progress;
    private int max = 100;

    public ProgressImageView(Context context) {
        this(context, null);
    }

    public ProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        veil.setColor(Color.argb(128, 0, 0, 0));
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
        invalidate();
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /** The progress value that fills the picture (100 unless told). */
    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (inProgress) {
            float done = max > 0 ? Math.min(1f, (float) progress / max) : 0f;
            canvas.drawRect(0, 0, getWidth(), getHeight() * (1f - done), veil);
            canvas.drawText(String.valueOf(progress), getWidth() / 2f, getHeight() / 2f, text);
        }
    }
}
