/*
 * Stand-in for the video cropper library (com.talvimex.videocropper, the vendor's own, not
 * published): a strip over the whole video (its length read with MediaMetadataRetriever) with a
 * start and an end handle. A drag moves the nearer handle (the range is kept at 3 s or more); the
 * listener hears the moved handle's time as it moves and the whole range when the finger lifts.
 * It draws the strip and the handles instead of the video's frames.
 */
package com.talvimex.videocropper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class VideoCropRangeContainer extends FrameLayout {

    private static final long MIN_RANGE_MS = 3000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RangeChangeListener listener;
    private long durationMs;
    private float start = 0f;
    private float stop = 1f;
    private boolean movingStart;

    public VideoCropRangeContainer(Context context) {
        this(context, null);
    }

    public VideoCropRangeContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setSeeBarScrollListener(RangeChangeListener listener) {
        this.listener = listener;
    }

    public void setVideoSource(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            durationMs = duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            durationMs = 0;
        }
        start = 0f;
        stop = 1f;
        invalidate();
    }

    public long getDurationMs() {
        return durationMs;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() == 0 || durationMs <= 0) {
            return false;
        }
        float at = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
        float minPart = Math.min(1f, MIN_RANGE_MS / (float) durationMs);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                movingStart = Math.abs(at - start) <= Math.abs(at - stop);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (movingStart) {
                    start = Math.min(at, stop - minPart);
                    if (listener != null) {
                        listener.onStartMoved(start * getWidth(), stop * getWidth(), timeOf(start));
                    }
                } else {
                    stop = Math.max(at, start + minPart);
                    if (listener != null) {
                        listener.onEndMoved(start * getWidth(), stop * getWidth(), timeOf(stop));
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onRangeChanged(start * getWidth(), stop * getWidth(), timeOf(start), timeOf(stop));
                }
                return true;
            default:
                return true;
        }
    }

    private long timeOf(float part) {
        return (long) (part * durationMs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        paint.setColor(Color.argb(120, 255, 255, 255));
        canvas.drawRect(0, h * 0.25f, w, h * 0.75f, paint);
        paint.setColor(Color.rgb(255, 195, 0));
        canvas.drawRect(start * w, h * 0.2f, stop * w, h * 0.8f, paint);
        paint.setColor(Color.WHITE);
        canvas.drawRect(start * w, 0, start * w + 12, h, paint);
        canvas.drawRect(stop * w - 12, 0, stop * w, h, paint);
    }
}
