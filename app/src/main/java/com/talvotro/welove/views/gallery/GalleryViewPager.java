package com.talvotro.welove.views.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/** The full-screen viewer's pager; a touch a zoomed page's gesture breaks off is ignored, not thrown. */
public class GalleryViewPager extends ViewPager {

    /** Hears the pages change (the preview's selection icon follows the shown photo). */
    public interface PageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
