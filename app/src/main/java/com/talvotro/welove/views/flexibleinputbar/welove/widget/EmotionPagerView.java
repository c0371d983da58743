package com.talvotro.welove.views.flexibleinputbar.welove.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.talvotro.welove.views.flexibleinputbar.adpater.PageSetAdapter;
import com.talvotro.welove.views.flexibleinputbar.data.PageSetEntity;

/**
 * Pager of an emoticon panel: shows the pages of a PageSetAdapter and tells its listener which
 * page set (tab) the current page belongs to.
 */
public class EmotionPagerView extends ViewPager {

    /** Hears the page set of the shown page change. */
    public interface OnPageSetChangeListener {
        void onPageSetChanged(PageSetEntity pageSet);
    }

    private PageSetAdapter pageSetAdapter;
    private OnPageSetChangeListener pageSetChangeListener;

    public EmotionPagerView(Context context) {
        this(context, null);
    }

    public EmotionPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (pageSetAdapter != null && pageSetChangeListener != null) {
                    PageSetEntity set = pageSetAdapter.getPageSetAt(position);
                    if (set != null) {
                        pageSetChangeListener.onPageSetChanged(set);
                    }
                }
            }
        });
    }

    public void setAdapter(PageSetAdapter adapter) {
        this.pageSetAdapter = adapter;
        super.setAdapter(adapter);
    }

    public PageSetAdapter getPageSetAdapter() {
        return pageSetAdapter;
    }

    /** Shows the first page of a set. */
    public void setCurrentPageSet(PageSetEntity pageSet) {
        if (pageSetAdapter != null && pageSet != null) {
            setCurrentItem(pageSetAdapter.getPageSetStartPosition(pageSet), false);
        }
    }

    public void setOnPageSetChangeListener(OnPageSetChangeListener listener) {
        this.pageSetChangeListener = listener;
    }
}
