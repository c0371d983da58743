/*
 * Keeps an ordered list of page sets and flattens their pages into one run of ViewPager positions,
 * each set's pages following the previous set's. Positions are worked out on every call by walking
 * the list and adding up page counts, so nothing is cached and the list can change between calls.
 * getPageSetAt and getPageSetStartPosition turn a position into a set and back, and getPageAt
 * combines them to reach a single page, which instantiateItem turns into a view.
 */
package com.talvotro.welove.views.flexibleinputbar.adpater;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.talvotro.welove.views.flexibleinputbar.data.EmoticonPageEntity;
import com.talvotro.welove.views.flexibleinputbar.data.PageSetEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of an emoticon panel: the page sets in tab order, shown one page after another in a
 * ViewPager.
 */
public class PageSetAdapter extends PagerAdapter {

    /**
     * Tab order is list order, and every position lookup below depends on it; the getter returns
     * the live list.
     */
    private final List<PageSetEntity> pageSets = new ArrayList<>();

    public List<PageSetEntity> getPageSetEntityList() {
        return pageSets;
    }

    public void add(PageSetEntity pageSet) {
        if (pageSet != null) {
            pageSets.add(pageSet);
        }
    }

    /**
     * The index is clamped into 0..size, so with two sets an index of -3 inserts first and an
     * index of 10 appends.
     */
    public void add(int index, PageSetEntity pageSet) {
        if (pageSet != null) {
            pageSets.add(Math.max(0, Math.min(index, pageSets.size())), pageSet);
        }
    }

    public boolean contains(String uuid) {
        return get(uuid) != null;
    }

    /**
     * Linear search by key, returning the first match or null; set keys are never null because
     * PageSetEntity falls back to a random UUID.
     */
    public PageSetEntity get(String uuid) {
        for (PageSetEntity set : pageSets) {
            if (set.getUuid().equals(uuid)) {
                return set;
            }
        }
        return null;
    }

    /**
     * Removes by key and does nothing for an unknown key; the pager only sees the change after
     * notifyDataSetChanged.
     */
    public void remove(String uuid) {
        PageSetEntity set = get(uuid);
        if (set != null) {
            pageSets.remove(set);
        }
    }

    /** The pager position of the first page of a set. */
    public int getPageSetStartPosition(PageSetEntity pageSet) {
        // Sums the page counts of the sets before the given one; a set not in the list (matched by
        // identity) gives 0, the first position.
        int pos = 0;
        for (PageSetEntity set : pageSets) {
            if (set == pageSet) {
                return pos;
            }
            pos += set.getPageCount();
        }
        return 0;
    }

    /** The set a pager position belongs to. */
    public PageSetEntity getPageSetAt(int position) {
        int pos = 0;
        for (PageSetEntity set : pageSets) {
            // With sets of 3 and 2 pages, position 4 fails 4 < 3, then passes 4 < 5, so it falls
            // in the second set; a position at or past getCount gives null.
            if (position < pos + set.getPageCount()) {
                return set;
            }
            pos += set.getPageCount();
        }
        return null;
    }

    public EmoticonPageEntity getPageAt(int position) {
        PageSetEntity set = getPageSetAt(position);
        if (set == null) {
            return null;
        }
        // Offset inside the set: for position 4 the set starts at 3, so its page index is 1.
        return set.getPageEntityList().get(position - getPageSetStartPosition(set));
    }

    @Override
    public int getCount() {
        int count = 0;
        for (PageSetEntity set : pageSets) {
            count += set.getPageCount();
        }
        return count;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Each page builds a fresh grid view, which the pager keeps as the key object passed back
        // to destroyItem and isViewFromObject.
        View view = getPageAt(position).instantiateView(container.getContext());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The key object is the view itself, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Reporting every page as gone makes notifyDataSetChanged rebuild all pages, so added or
        // removed sets never leave stale pages at shifted positions.
        return POSITION_NONE;
    }
}
