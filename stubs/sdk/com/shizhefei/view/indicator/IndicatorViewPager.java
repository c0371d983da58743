/*
 * Wires a tap on the indicator to ViewPager.setCurrentItem and each page change back to the
 * indicator and the page-change listener. setAdapter feeds one adapter to both sides through the
 * two wrapper adapters it builds.
 */
package com.shizhefei.view.indicator;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for the ViewPagerIndicator library's IndicatorViewPager: ties an Indicator (the tabs)
 * to a ViewPager (the pages) so that each follows the other; one adapter gives both the tab views
 * and the page fragments.
 */
public class IndicatorViewPager {

    /** Gives the tab view and the fragment of each page. */
    public abstract static class IndicatorFragmentPagerAdapter {

        private final FragmentManager fragmentManager;

        public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public abstract int getCount();

        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        public abstract Fragment getFragmentForPage(int position);

        /** As PagerAdapter.getItemPosition (POSITION_NONE = -2 makes a page be made again). */
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_UNCHANGED;
        }

        PagerAdapter pagerAdapter() {
            final IndicatorFragmentPagerAdapter owner = this;
            return new FragmentStatePagerAdapter(fragmentManager) {
                @Override
                public Fragment getItem(int position) {
                    return owner.getFragmentForPage(position);
                }

                @Override
                public int getCount() {
                    return owner.getCount();
                }

                @Override
                public int getItemPosition(Object object) {
                    return owner.getItemPosition(object);
                }
            };
        }

        Indicator.IndicatorAdapter indicatorAdapter() {
            final IndicatorFragmentPagerAdapter owner = this;
            return new Indicator.IndicatorAdapter() {
                @Override
                public int getCount() {
                    return owner.getCount();
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    return owner.getViewForTab(position, convertView, parent);
                }
            };
        }
    }

    private final Indicator indicator;
    private final ViewPager viewPager;

    public IndicatorViewPager(Indicator indicator, ViewPager viewPager) {
        this.indicator = indicator;
        this.viewPager = viewPager;
        indicator.setOnItemSelectListener((view, select, preSelect) -> viewPager.setCurrentItem(select, true));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.setCurrentItem(position, true);
                if (pageChangeListener != null) {
                    pageChangeListener.onIndicatorPageChange(preSelect, position);
                }
                preSelect = position;
            }
        });
    }

    /** Told when the shown page changes. */
    public interface OnIndicatorPageChangeListener {
        void onIndicatorPageChange(int preItem, int currentItem);
    }

    private OnIndicatorPageChangeListener pageChangeListener;
    private int preSelect;

    public void setOnIndicatorPageChangeListener(OnIndicatorPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setAdapter(IndicatorFragmentPagerAdapter adapter) {
        viewPager.setAdapter(adapter.pagerAdapter());
        indicator.setAdapter(adapter.indicatorAdapter());
        indicator.setCurrentItem(viewPager.getCurrentItem(), false);
    }

    public void setCurrentItem(int item, boolean anim) {
        viewPager.setCurrentItem(item, anim);
        indicator.setCurrentItem(item, anim);
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public Indicator getIndicatorView() {
        return indicator;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }
}
