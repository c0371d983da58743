package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Stand-in for the ViewPagerIndicator library's DrawableBar: a drawable as the bar under the
 * selected tab, of the drawable's own size (or the tab's width when it has none).
 */
public class DrawableBar implements ScrollBar {

    protected final View view;
    protected final Drawable drawable;

    public DrawableBar(Context context, Drawable drawable) {
        this.drawable = drawable;
        this.view = new View(context);
        this.view.setBackground(drawable);
    }

    @Override
    public View getSlideView() {
        return view;
    }

    @Override
    public int getHeight(int tabHeight) {
        return drawable != null && drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : tabHeight;
    }

    @Override
    public int getWidth(int tabWidth) {
        return drawable != null && drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : tabWidth;
    }
}
