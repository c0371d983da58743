package com.talvotro.welove.mvp.maincover.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/** The home's pager; swiping between its pages can be turned off (pages still change by code). */
public class ViewPagerCompator extends ViewPager {

    private boolean swipeable = true;

    public ViewPagerCompator(Context context) {
        super(context);
    }

    public ViewPagerCompator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether the user may swipe between the pages. */
    public void setSwipealbe(boolean swipeable) {
        this.swipeable = swipeable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipeable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipeable && super.onTouchEvent(ev);
    }
}
