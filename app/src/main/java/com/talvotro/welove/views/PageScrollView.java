package com.talvotro.welove.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/** A horizontal scroller of pages; its listener (e.g. PageControlView's dots) hears the page shown. */
public class PageScrollView extends HorizontalScrollView {

    /** Hears which page of how many shows. */
    public interface PageScrollListener {
        void updateIndicator(int selectedPosition, int pageCount);
    }

    public PageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
