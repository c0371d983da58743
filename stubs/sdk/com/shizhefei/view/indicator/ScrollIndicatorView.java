/*
 * Lays the tabs in a LinearLayout inside a FrameLayout that also holds the bar view. refreshTabs
 * and placeBar run again whenever the selection, listener, bar or layout changes.
 */
package com.shizhefei.view.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

/**
 * Stand-in for the ViewPagerIndicator library's ScrollIndicatorView: a horizontally scrolling row
 * of tabs with a bar under the selected one. A tap on a tab selects it; the transition listener
 * colours the tabs, and the bar is drawn at the bottom of the selected tab.
 */
public class ScrollIndicatorView extends HorizontalScrollView implements Indicator {

    private final LinearLayout tabs;
    private final FrameLayout frame;
    private IndicatorAdapter adapter;
    private OnItemSelectedListener itemSelectedListener;
    private OnTransitionListener transitionListener;
    private ScrollBar scrollBar;
    private int current;

    public ScrollIndicatorView(Context context) {
        this(context, null);
    }

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        frame = new FrameLayout(context);
        tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        frame.addView(tabs, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(frame, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnTransitionListener(OnTransitionListener listener) {
        this.transitionListener = listener;
        refreshTabs();
    }

    public void setScrollBar(ScrollBar bar) {
        if (scrollBar != null) {
            frame.removeView(scrollBar.getSlideView());
        }
        this.scrollBar = bar;
        if (bar != null) {
            frame.addView(bar.getSlideView(), new FrameLayout.LayoutParams(0, 0, android.view.Gravity.BOTTOM));
        }
        placeBar(current, 0);
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        this.adapter = adapter;
        tabs.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = adapter.getView(i, null, tabs);
            final int position = i;
            tab.setOnClickListener(v -> {
                int previous = current;
                setCurrentItem(position, true);
                if (itemSelectedListener != null) {
                    itemSelectedListener.onItemSelected(v, position, previous);
                }
            });
            tabs.addView(tab);
        }
        if (current >= adapter.getCount()) {
            current = 0;
        }
        refreshTabs();
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    @Override
    public void setCurrentItem(int item, boolean anim) {
        current = item;
        refreshTabs();
        View tab = tabs.getChildAt(item);
        if (tab != null) {
            // The anim flag is ignored here: the row always scrolls smoothly to centre the tab,
            // where the library jumps without animation when anim is false.
            smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
        }
    }

    @Override
    public int getCurrentItem() {
        return current;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        placeBar(position, positionOffset);
    }

    private void refreshTabs() {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            tab.setSelected(i == current);
            if (transitionListener != null) {
                // Tabs only ever get 0 or 1 here, and onPageScrolled moves only the bar, so tab
                // looks switch at once instead of blending while a page is dragged as in the
                // library.
                transitionListener.onTransition(tab, i, i == current ? 1f : 0f);
            }
        }
        placeBar(current, 0);
    }

    /** Puts the bar under the tab at position, moved toward the next one by offset. */
    private void placeBar(int position, float offset) {
        if (scrollBar == null) {
            return;
        }
        View tab = tabs.getChildAt(position);
        if (tab == null) {
            return;
        }
        View bar = scrollBar.getSlideView();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bar.getLayoutParams();
        int tabWidth = tab.getWidth();
        params.width = scrollBar.getWidth(tabWidth);
        params.height = scrollBar.getHeight(tab.getHeight());
        bar.setLayoutParams(params);
        View next = tabs.getChildAt(position + 1);
        float left = tab.getLeft() + (next == null ? 0 : (next.getLeft() - tab.getLeft()) * offset);
        bar.setTranslationX(left + (tabWidth - params.width) / 2f);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            post(() -> placeBar(current, 0));
        }
    }
}
