package com.shizhefei.view.indicator.slidebar;

import android.view.View;

/**
 * Stand-in for the ViewPagerIndicator library's ScrollBar: the view drawn under the selected tab,
 * with its size for a tab of the given width and height.
 */
public interface ScrollBar {

    View getSlideView();

    int getHeight(int tabHeight);

    int getWidth(int tabWidth);
}
