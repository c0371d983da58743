/*
 * Builds one TextView per title in a horizontal row and keeps the row in step with a ViewPager.
 * Text size, style, widths, margins and tab height are read only by bindViewPager, so their
 * setters must run before it. A page listener records the left visible page and its scroll
 * fraction, and onDraw uses them to slide the line between titles. select recolours the titles
 * when a page settles or on binding.
 */
package com.talvotro.welove.widget.flexindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of page titles over a ViewPager: the titles share the given width, a tap on one shows its
 * page, and the selected title has its own text and background colour with a gradient line under
 * it that follows the pager. Set up with the fluent setters, then bindViewPager.
 */
public class ViewPagerTitle extends LinearLayout {

    /**
     * A single paint reused on every draw; onDraw sets its shader, or its colour, anew each time.
     */
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float textSize = 15f;
    private int titleBackgroundColor;
    private int defaultTextColor = 0xFF888888;
    private int selectedTextColor = 0xFF000000;
    private int selectedBackgroundColor;
    private int titleMarginLeft;
    private int titleMarginRight;
    private int titleSpacing;
    private int indicatorHeight = 6;
    /**
     * The width the titles share, spacing included; 0, the default, makes them share the row
     * equally by weight.
     */
    private int allTitleWidth;
    /**
     * Colour resource ids, not colours, resolved at draw time; only the first and last ids are
     * used.
     */
    private int[] indicatorColorRes;
    private int textStyle;
    private int tabHeight = LayoutParams.MATCH_PARENT;
    private int indicatorWidth;
    private ViewPager viewPager;
    /**
     * Index of the title the line starts from; while scrolling it is the left one of the two
     * visible pages.
     */
    private int selected;
    /**
     * Fraction (0 to 1) of the way from the selected title's position to the next title's
     * position.
     */
    private float scrollOffset;

    public ViewPagerTitle(Context context) {
        this(context, null);
    }

    public ViewPagerTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    public ViewPagerTitle setTitleTextSize(float size) {
        this.textSize = size;
        return this;
    }

    public ViewPagerTitle setTitleBackgroundColor(int color) {
        this.titleBackgroundColor = color;
        return this;
    }

    public ViewPagerTitle setDefaultTextColor(int color) {
        this.defaultTextColor = color;
        return this;
    }

    public ViewPagerTitle setSelectedTextColor(int color) {
        this.selectedTextColor = color;
        return this;
    }

    public ViewPagerTitle setSelectedBackgroundColor(int color) {
        this.selectedBackgroundColor = color;
        return this;
    }

    public ViewPagerTitle setTitleMarginLeft(int px) {
        this.titleMarginLeft = px;
        return this;
    }

    public ViewPagerTitle setTitleMarginRight(int px) {
        this.titleMarginRight = px;
        return this;
    }

    public ViewPagerTitle setTitleSpacing(int px) {
        this.titleSpacing = px;
        return this;
    }

    public ViewPagerTitle setIndicatorHeight(int px) {
        this.indicatorHeight = px;
        return this;
    }

    public ViewPagerTitle setAllTitleWidth(int px) {
        this.allTitleWidth = px;
        return this;
    }

    /** The same as setTitleTextSize. */
    public ViewPagerTitle setDefaultTextSize(float size) {
        return setTitleTextSize(size);
    }

    /** The titles' typeface style (Typeface.NORMAL, BOLD...). */
    public ViewPagerTitle setTextStyle(int style) {
        this.textStyle = style;
        return this;
    }

    public ViewPagerTitle setTabHeight(int px) {
        this.tabHeight = px;
        return this;
    }

    /** The width of the line under the selected title (0: the title's width). */
    public ViewPagerTitle setIndicatorWidth(int px) {
        this.indicatorWidth = px;
        return this;
    }

    /** The same as setTitleSpacing. */
    public ViewPagerTitle setTabPadding(int px) {
        return setTitleSpacing(px);
    }

    /** The same as setAllTitleWidth. */
    public ViewPagerTitle setTotalWidth(int px) {
        return setAllTitleWidth(px);
    }

    /** The same as bindViewPager. */
    public void initData(String[] titles, ViewPager pager, int defaultIndex) {
        bindViewPager(titles, pager, defaultIndex);
    }

    /** Colour resources of the line's gradient, from left to right. */
    public ViewPagerTitle setIndicatorColors(int[] colorRes) {
        this.indicatorColorRes = colorRes;
        return this;
    }

    /** Shows the titles and follows the pager, starting on the given page. */
    public void bindViewPager(String[] titles, ViewPager pager, int defaultIndex) {
        this.viewPager = pager;
        removeAllViews();
        // The bottom padding equals the line's height, keeping the titles clear of the line drawn
        // along the bottom edge.
        setPadding(titleMarginLeft, 0, titleMarginRight, indicatorHeight);
        // The spacing between titles is taken out first, e.g. 300 px, 10 px spacing and 3 titles
        // give (300 - 20) / 3 = 93 px each; integer division drops any remainder.
        int width = titles.length == 0 ? 0 : (allTitleWidth - titleSpacing * (titles.length - 1)) / titles.length;
        for (int i = 0; i < titles.length; i++) {
            TextView title = new TextView(getContext());
            title.setText(titles[i]);
            title.setGravity(Gravity.CENTER);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            title.setTypeface(null, textStyle);
            // Without a positive fixed width, each title gets width 0 and weight 1, so the row's
            // width is split evenly.
            LayoutParams params = new LayoutParams(width > 0 ? width : 0, tabHeight, width > 0 ? 0 : 1);
            if (i > 0) {
                params.leftMargin = titleSpacing;
            }
            final int index = i;
            // A tap only moves the pager; the recolouring comes back through onPageSelected.
            title.setOnClickListener(v -> pager.setCurrentItem(index));
            addView(title, params);
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The pager reports the left page, so scrolling from page 1 to page 2 gives
                // position 1 with the offset rising from 0 to 1, and scrolling back gives position
                // 1 with the offset falling.
                selected = position;
                scrollOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        pager.setCurrentItem(defaultIndex);
        // select is called directly because the pager does not report onPageSelected when it
        // already shows that page, and the titles would stay uncoloured.
        select(defaultIndex);
    }

    private void select(int index) {
        selected = index;
        scrollOffset = 0;
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is taken to be a TextView, which holds while only bindViewPager adds
            // children.
            TextView title = (TextView) getChildAt(i);
            boolean on = i == index;
            title.setTextColor(on ? selectedTextColor : defaultTextColor);
            title.setBackgroundColor(on ? selectedBackgroundColor : titleBackgroundColor);
        }
        invalidate();
    }

    public int getCurrentItem() {
        // Before binding there is no pager, so the last selected index is returned instead.
        return viewPager == null ? selected : viewPager.getCurrentItem();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before binding or when the pager reports a page beyond the last title.
        if (getChildCount() == 0 || selected >= getChildCount()) {
            return;
        }
        TextView title = (TextView) getChildAt(selected);
        TextView next = selected + 1 < getChildCount() ? (TextView) getChildAt(selected + 1) : null;
        // The line's left edge moves between the two titles' left edges, e.g. left edges 0 and 110
        // at offset 0.5 put it at 55.
        float left = title.getLeft() + (next == null ? 0 : (next.getLeft() - title.getLeft()) * scrollOffset);
        float right = left + title.getWidth();
        // A narrower fixed line is centred under the title, e.g. a 100 px title and a 40 px line
        // move the left edge in by 30; a value of 0 or one wider than the title keeps the title's
        // width.
        if (indicatorWidth > 0 && indicatorWidth < title.getWidth()) {
            left += (title.getWidth() - indicatorWidth) / 2f;
            right = left + indicatorWidth;
        }
        float bottom = getHeight();
        // The gradient runs across the line's own span, from the first colour to the last; with
        // fewer than two resources the line takes the selected text colour.
        if (indicatorColorRes != null && indicatorColorRes.length >= 2) {
            indicatorPaint.setShader(new LinearGradient(left, 0, right, 0,
                    ContextCompat.getColor(getContext(), indicatorColorRes[0]),
                    ContextCompat.getColor(getContext(), indicatorColorRes[indicatorColorRes.length - 1]), Shader.TileMode.CLAMP));
        } else {
            indicatorPaint.setShader(null);
            indicatorPaint.setColor(selectedTextColor);
        }
        canvas.drawRect(left, bottom - indicatorHeight, right, bottom, indicatorPaint);
    }
}
