package com.talvotro.welove.life.newlife;

import androidx.viewpager.widget.ViewPager;

/**
 * Keeps the life board's page swipe away from the hot page's banner: while the user drags the
 * banner, the board's pager may not take the gesture over.
 */
public class BannerPageListener extends ViewPager.SimpleOnPageChangeListener {

    private final NewLifeActivity activity;

    public BannerPageListener(NewLifeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (activity != null && activity.viewpagerLife != null) {
            activity.viewpagerLife.requestDisallowInterceptTouchEvent(state == ViewPager.SCROLL_STATE_DRAGGING);
        }
    }
}
