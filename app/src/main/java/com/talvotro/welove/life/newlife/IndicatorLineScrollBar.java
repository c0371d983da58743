package com.talvotro.welove.life.newlife;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.shizhefei.view.indicator.slidebar.DrawableBar;

/**
 * The line under the selected tab of the life board: the given drawable, of a fixed height and
 * as wide as the drawable is (else as the tab).
 */
public class IndicatorLineScrollBar extends DrawableBar {

    private final int height;

    public IndicatorLineScrollBar(Context context, Drawable drawable, int height) {
        super(context, drawable);
        this.height = height;
    }

    @Override
    public int getHeight(int tabHeight) {
        return height;
    }
}
