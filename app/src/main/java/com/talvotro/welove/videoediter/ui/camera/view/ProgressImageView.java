/*
 * Image view that, while recording, strokes a circular progress arc over its image. The owner sets
 * the minimum and maximum durations and calls setRecording to show or hide the arc, which also
 * resets progress to 0. It then feeds elapsed milliseconds through setProgress, and every one of
 * these calls redraws. Below the minimum duration the arc is drawn translucent, and from the
 * minimum on it is drawn in solid colour.
 */
package com.talvotro.welove.videoediter.ui.camera.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.talvotro.welove.R;

public class ProgressImageView extends ImageView {
    private final static String TAG = ProgressImageView.class.getSimpleName();

    private int minDurationMs;
    /**
     * A float, so progress/maxDurationMs in onDraw is a floating-point division rather than
     * integer division.
     */
    private float maxDurationMs;
    private Paint paint;

    private int progress;
    private boolean recording;

    private RectF progressRect;

    public ProgressImageView(Context context) {
        this(context, null);
    }

    public ProgressImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RecordButtonView);
        // Reads indexes 0 and 1 of the RecordButtonView styleable, falling back to 3000 and 15000
        // ms.
        minDurationMs = a.getInt(0, 3 * 1000);
        maxDurationMs = a.getInt(1, 15 * 1000);
        a.recycle();

        initPaint(context);
    }

    private void initPaint(Context context) {

        //绘制外边框
        paint = new Paint();
        // The 10 px stroke is centred on the arc path, so the oval is inset by 5 px on every side
        // to keep it inside the view.
        paint.setStrokeWidth(10);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#F74869"));

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // When not recording, only the base image is drawn.
        if (!recording) {
            return;
        }


        if (progressRect == null){
            // Built once, from the size at the first recording draw, and reused after that.
            progressRect = new RectF(5, 5, 1f*getWidth() - 5, 1f*getHeight() - 5);
        }

        // The sweep starts at the top (-90 degrees) and runs clockwise. With max 15000, progress
        // 1500 gives 36 degrees, drawn translucent because it is under the 3000 ms minimum.
        // Progress 7500 gives 180 degrees in solid colour.
        if (progress < minDurationMs){
            paint.setColor(Color.parseColor("#90F74869"));
            canvas.drawArc(progressRect, -90, (progress/maxDurationMs)*360, false, paint);
        }else {
            paint.setColor(Color.parseColor("#F74869"));
            canvas.drawArc(progressRect, -90, (progress/maxDurationMs)*360, false, paint);
        }



    }

    public int getMinDurationMs() {
        return minDurationMs;
    }

    public void setMinDurationMs(int minDurationMs) {
        this.minDurationMs = minDurationMs;
    }

    public float getMaxDurationMs() {
        return maxDurationMs;
    }

    public void setMaxDurationMs(float maxDurationMs) {
        this.maxDurationMs = maxDurationMs;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
        // Resetting progress here makes each start and stop begin with an empty arc.
        this.progress = 0;
        invalidate();
    }
}
