package com.shizhefei.view.indicator;

import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the ViewPagerIndicator library's (com.shizhefei, not served by Maven Central)
 * Indicator: a row of tabs whose one selected item follows a ViewPager.
 */
public interface Indicator {

    /** Makes the tab views of the pages. */
    abstract class IndicatorAdapter {
        public abstract int getCount();

        public abstract View getView(int position, View convertView, ViewGroup parent);
    }

    /** Told when the user taps a tab. */
    interface OnItemSelectedListener {
        void onItemSelected(View selectItemView, int select, int preSelect);
    }

    /** Colours (and sizes) a tab as it becomes selected or not. */
    interface OnTransitionListener {
        void onTransition(View view, int position, float selectPercent);
    }

    void setAdapter(IndicatorAdapter adapter);

    void setOnItemSelectListener(OnItemSelectedListener listener);

    void setCurrentItem(int item, boolean anim);

    int getCurrentItem();

    /** The page moved: the scroll bar follows (positionOffset 0..1 toward the next tab). */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
