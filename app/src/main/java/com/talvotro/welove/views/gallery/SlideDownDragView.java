package com.talvotro.welove.views.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The frame of one viewer page. It watches the touches that go to its photo: a single tap or a
 * long press is told to the screen (a {@link GalleryViewListener} / {@link GalleryGestureListener}
 * context), and in mode 1 a one-finger drag down over a quarter of its height closes the page
 * (the StatusChangeListener).
 */
public class SlideDownDragView extends FrameLayout {

    public interface StatusChangeListener {
        void onStatusChange();
    }

    private StatusChangeListener listener;
    private int mode;
    private float downX;
    private float downY;
    private boolean multiTouch;
    private final GestureDetector detector;

    public SlideDownDragView(Context context) {
        this(context, null);
    }

    public SlideDownDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (getContext() instanceof GalleryViewListener) {
                    ((GalleryViewListener) getContext()).onGalleryViewSingleTap();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (getContext() instanceof GalleryGestureListener) {
                    ((GalleryGestureListener) getContext()).onGalleryViewLongPress();
                }
            }
        });
    }

    public void setOnStatusChangeListener(StatusChangeListener listener) {
        this.listener = listener;
    }

    /** 1: dragging down closes the page; 0: it doesn't. */
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        detector.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                multiTouch = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                multiTouch = true;
                break;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - downY;
                if (mode == 1 && !multiTouch && listener != null && dy > getHeight() / 4f
                        && dy > 2 * Math.abs(ev.getX() - downX)) {
                    listener.onStatusChange();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
