package com.talvotro.welove.views.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A pager of views with a row of dots under it, one dot per page; the current page's dot is dark.
 * Pages come either as one list (setPages, then build or init()) or as groups keyed by an id
 * (addGroup, then init(Context)): then the dots count the pages of the current group only, and a
 * GroupChangeListener hears when paging crosses into another group.
 */
public class DotPagerView extends LinearLayout {

    /** Told when the shown page belongs to another group than before. */
    public interface GroupChangeListener {

        /** index: the group's place among the groups, from 0; groupId: the id it was added with. */
        void onGroupChanged(int index, int groupId);
    }

    private static final int DOT_SELECTED = Color.parseColor("#FF6A6A6A");
    private static final int DOT_NORMAL = Color.parseColor("#FFD0D0D0");

    private final Map<Integer, List<View>> groups = new LinkedHashMap<Integer, List<View>>();
    private final List<View> pages = new ArrayList<View>();
    /** The group id of each page in pages, in the same order. */
    private final List<Integer> pageGroups = new ArrayList<Integer>();

    private ViewPager viewPager;
    private LinearLayout dotRow;
    private GroupChangeListener groupChangeListener;
    private int currentGroupId;
    private boolean hasGroup;
    private Integer firstGroupId;

    private int itemWidth = LayoutParams.MATCH_PARENT;
    private int itemHeight = LayoutParams.WRAP_CONTENT;
    private int spacing;
    private int offset;
    private int viewPagerMarginTop;
    private int pageControlWidth = LayoutParams.WRAP_CONTENT;
    private int pageControlMarginTop;
    private int dotSize;
    private int dotSpacing;

    public DotPagerView(Context context) {
        super(context);
        setup();
    }

    public DotPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    private void setup() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        float density = getResources().getDisplayMetrics().density;
        dotSize = Math.round(6 * density);
        dotSpacing = Math.round(6 * density);
    }

    // ---- one list of pages ----

    /** The pages, as one group of id 0; replaces what was set or added before. */
    public void setPages(List<View> views) {
        groups.clear();
        groups.put(0, new ArrayList<View>(views));
    }

    public void setItemWidth(int width) {
        itemWidth = width;
    }

    public void setItemHeight(int height) {
        itemHeight = height;
    }

    public void setPageWidth(int width) {
        setItemWidth(width);
    }

    public void setPageHeight(int height) {
        setItemHeight(height);
    }

    /** The space between the pager and the dots. */
    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    /** Moves the dot row down (or, negative, up) by this many pixels. */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setDotSize(int size) {
        dotSize = size;
    }

    public void setDotSpacing(int spacing) {
        dotSpacing = spacing;
    }

    /** Lays out the pager and the dots for the pages set; call again after changing them. */
    public void build() {
        removeAllViews();
        viewPager = new ViewPager(getContext());
        LayoutParams pagerParams = new LayoutParams(itemWidth, itemHeight);
        pagerParams.topMargin = viewPagerMarginTop;
        pagerParams.gravity = Gravity.CENTER_HORIZONTAL;
        viewPager.setLayoutParams(pagerParams);
        addView(viewPager);

        dotRow = new LinearLayout(getContext());
        dotRow.setOrientation(HORIZONTAL);
        dotRow.setGravity(Gravity.CENTER);
        LayoutParams dotParams = new LayoutParams(pageControlWidth, LayoutParams.WRAP_CONTENT);
        dotParams.topMargin = spacing + offset + pageControlMarginTop;
        dotParams.gravity = Gravity.CENTER_HORIZONTAL;
        dotRow.setLayoutParams(dotParams);
        addView(dotRow);

        viewPager.setAdapter(new PageAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageShown(position);
            }
        });
        refresh();
        if (firstGroupId != null && groups.containsKey(firstGroupId)) {
            setCurrentItem(firstGroupId);
        }
    }

    /** Same as build(). */
    public void init() {
        build();
    }

    // ---- groups of pages ----

    public void setGroupChangeListener(GroupChangeListener listener) {
        groupChangeListener = listener;
    }

    /** Appends the pages of a group after the groups added before; an id already there is replaced. */
    public void addGroup(List<View> views, int groupId) {
        groups.put(groupId, new ArrayList<View>(views));
    }

    public boolean containsGroup(int groupId) {
        return groups.containsKey(groupId);
    }

    /** Takes the group's pages out of the pager. */
    public void removeGroup(int groupId) {
        if (groups.remove(groupId) != null) {
            refresh();
        }
    }

    /** The group shown first when the pager is built. */
    public void setFirstGroupId(int groupId) {
        firstGroupId = groupId;
    }

    public void setViewPagerHeight(int height) {
        setItemHeight(height);
    }

    public void setViewPagerMarginTop(int marginTop) {
        viewPagerMarginTop = marginTop;
    }

    public void setPageControlWidth(int width) {
        pageControlWidth = width;
    }

    public void setPageControlMarginTop(int marginTop) {
        pageControlMarginTop = marginTop;
    }

    /** Builds the pager over the groups added. */
    public void init(Context context) {
        build();
    }

    /** Shows the first page of the group. */
    public void setCurrentItem(int groupId) {
        int position = pageGroups.indexOf(groupId);
        if (viewPager == null || position < 0) {
            return;
        }
        if (viewPager.getCurrentItem() == position) {
            onPageShown(position);
        } else {
            viewPager.setCurrentItem(position, false);
        }
    }

    /** Puts the pages of the groups (in the order added) into the pager again. */
    public void refresh() {
        pages.clear();
        pageGroups.clear();
        for (Map.Entry<Integer, List<View>> group : groups.entrySet()) {
            for (View page : group.getValue()) {
                pages.add(page);
                pageGroups.add(group.getKey());
            }
        }
        if (viewPager == null) {
            return;
        }
        viewPager.getAdapter().notifyDataSetChanged();
        if (!pages.isEmpty()) {
            int position = Math.min(viewPager.getCurrentItem(), pages.size() - 1);
            onPageShown(position);
        } else {
            dotRow.removeAllViews();
        }
    }

    private void onPageShown(int position) {
        if (position < 0 || position >= pages.size()) {
            return;
        }
        int groupId = pageGroups.get(position);
        int first = pageGroups.indexOf(groupId);
        int count = pageGroups.lastIndexOf(groupId) - first + 1;
        showDots(count, position - first);
        if (!hasGroup || groupId != currentGroupId) {
            boolean changed = hasGroup;
            hasGroup = true;
            currentGroupId = groupId;
            if (changed && groupChangeListener != null) {
                groupChangeListener.onGroupChanged(new ArrayList<Integer>(groups.keySet()).indexOf(groupId), groupId);
            }
        }
    }

    private void showDots(int count, int selected) {
        dotRow.removeAllViews();
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(dotSize, dotSize);
            if (i > 0) {
                params.leftMargin = dotSpacing;
            }
            dot.setLayoutParams(params);
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == selected ? DOT_SELECTED : DOT_NORMAL);
            dot.setBackground(shape);
            dot.setSelected(i == selected);
            dotRow.addView(dot);
        }
    }

    private class PageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = pages.get(position);
            if (page.getParent() instanceof ViewGroup) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            int position = pages.indexOf(object);
            return position < 0 ? POSITION_NONE : position;
        }
    }
}
