/*
 * Draws one dot per page of the attached ViewPager, with the selected page's dot filled.
 * setViewPager only reads the pager's current item. Page changes reach onPageSelected, which
 * repaints, only once the pager has this view as its change listener; onPageScrolled then forwards
 * every scroll to the added PageChangeListeners.
 */
package com.talvotro.welove.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of dots, one a page of its ViewPager, the current one filled. Set as the pager's page
 * change listener, it relays scrolling to the page listeners added to it.
 */
public class SimpleViewPagerIndicator extends View implements ViewPager.OnPageChangeListener {

    public interface PageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
    }

    private final List<PageChangeListener> pageListeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int current;

    public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        current = viewPager.getCurrentItem();
        invalidate();
    }

    public void addPageListener(PageChangeListener listener) {
        // Adding the same listener twice keeps a single entry, so it hears each scroll once.
        if (!pageListeners.contains(listener)) {
            pageListeners.add(listener);
        }
    }

    public void removePageListener(PageChangeListener listener) {
        pageListeners.remove(listener);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Iterates over a copy so a listener may remove itself during the callback.
        for (PageChangeListener listener : new ArrayList<>(pageListeners)) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        current = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        // The count is read live at each draw, so a change shows only after the next invalidate.
        int count = viewPager.getAdapter().getCount();
        // radius = height/4 and gap = height, centred on the width: height 20, width 200 and 3
        // pages give radius 5 and centres at 80, 100 and 120.
        float radius = getHeight() / 4f;
        float gap = radius * 4;
        float startX = (getWidth() - gap * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            // The selected dot is opaque white; the others are half-transparent white.
            paint.setColor(i == current ? 0xFFFFFFFF : 0x80FFFFFF);
            canvas.drawCircle(startX + gap * i, getHeight() / 2f, radius, paint);
        }
    }
}
