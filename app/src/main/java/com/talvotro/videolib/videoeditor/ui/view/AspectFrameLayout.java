/*
 * Ties the frame's height to its offered width through a ratio set by setAspectRatio; onMeasure
 * swaps both measure specs for exact sizes before FrameLayout measures its children.
 */
package com.talvotro.videolib.videoeditor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

/** FrameLayout held at a fixed aspect ratio (the camera frame). */
public class AspectFrameLayout extends FrameLayout {

    /**
     * Width divided by height; -1, or any value not above zero, leaves measuring to FrameLayout
     * unchanged.
     */
    private double ratio = -1;

    public AspectFrameLayout(Context context) {
        super(context);
    }

    public AspectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Keeps width:height at width/height; the window manager is the screen it fills. */
    public void setAspectRatio(int width, int height, WindowManager windowManager) {
        double next = (double) width / height;
        // An unchanged ratio skips requestLayout, so repeated calls cost no layout pass.
        if (next != ratio) {
            ratio = next;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0) {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // Height is width over ratio, truncated: a 1080-wide frame at 9:16 (0.5625) becomes
            // 1920 high.
            int height = (int) (width / ratio);
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
