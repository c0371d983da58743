/*
 * Gives a GL surface a height taken from its offered width and a ratio of two whole numbers; until
 * both numbers are positive it measures as a plain GLSurfaceView.
 */
package com.talvotro.videolib.videoeditor.ui.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/** GLSurfaceView that fits a ratio set with setAspectRatio (none by default). */
public class AutoFitGLSurfaceView extends GLSurfaceView {

    private int ratioWidth;
    private int ratioHeight;

    public AutoFitGLSurfaceView(Context context) {
        super(context);
    }

    public AutoFitGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(int width, int height) {
        ratioWidth = width;
        ratioHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The normal measure runs first and is then overwritten, in integer math: width 1080 at
        // 3:4 gives 1080 * 4 / 3 = 1440.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratioWidth > 0 && ratioHeight > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, width * ratioHeight / ratioWidth);
        }
    }
}
