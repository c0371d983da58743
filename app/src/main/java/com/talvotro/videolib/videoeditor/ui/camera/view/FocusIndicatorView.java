package com.talvotro.videolib.videoeditor.ui.camera.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;

/** Square frame shown for a moment at the focus point. */
public class FocusIndicatorView extends View {

    public FocusIndicatorView(Context context) {
        super(context);
        GradientDrawable frame = new GradientDrawable();
        frame.setStroke(3, Color.WHITE);
        setBackground(frame);
        setVisibility(GONE);
    }

    /** Shows the indicator centred on (x, y) with the given side, and hides it a second later. */
    public void showAt(int x, int y, int size) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.leftMargin = x - size / 2;
        params.topMargin = y - size / 2;
        setLayoutParams(params);
        setVisibility(VISIBLE);
        removeCallbacks(hide);
        postDelayed(hide, 1000);
    }

    private final Runnable hide = () -> setVisibility(GONE);
}
