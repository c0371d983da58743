/*
 * Builds a horizontal tab row: one tab per page set inside a scrolling strip, plus tool buttons
 * appended after the strip. addData makes a tab view and records it in tabViews and sets at the
 * same index, so setToolBtnSelect can pair each tab with its set's uuid. clearData empties the
 * strip and both lists together. A tap on a set's tab goes to the one registered listener, which
 * is read at tap time, so a listener set after the tabs are built still hears their taps.
 */
package com.talvotro.welove.views.flexibleinputbar.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.views.flexibleinputbar.data.PageSetEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab row under the emoticon pages: one tab per page set (its icon, else its name), plus
 * fixed tool buttons added by the screen (e.g. "+" for more packets); the tab of the set shown
 * is highlighted.
 */
public class EmoticonsToolBarView extends LinearLayout {

    /** Hears a tap on a set's tab. */
    public interface OnToolBarItemClickListener {
        void onToolBarItemClick(PageSetEntity pageSet);
    }

    /**
     * Holds only the set tabs; buttons from addToolItemView go on this view itself after the
     * scroll strip, so clearData leaves them in place.
     */
    private final LinearLayout tabs;
    /**
     * tabViews and sets run in parallel, with index i of each describing the same tab, so they are
     * always added to and cleared together.
     */
    private final List<View> tabViews = new ArrayList<>();
    private final List<PageSetEntity> sets = new ArrayList<>();
    private OnToolBarItemClickListener itemClickListener;

    public EmoticonsToolBarView(Context context) {
        this(context, null);
    }

    public EmoticonsToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        tabs.setOrientation(HORIZONTAL);
        scroll.addView(tabs);
        // Zero width with weight 1 lets the strip take whatever space the tool buttons leave and
        // scroll when the tabs are wider than that.
        addView(scroll, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    private View makeTab(int iconRes, String iconPath, String label) {
        int w = DensityUtil.dip2px(52f);
        // An image tab is made when either a non-zero resource id or a file path is given, and the
        // resource wins when both are. Otherwise a text tab shows the label. Every tab is 52 dp
        // wide and fills the row's height.
        if (iconRes != 0 || iconPath != null) {
            ImageView iv = new ImageView(getContext());
            int pad = DensityUtil.dip2px(8f);
            iv.setPadding(pad, pad, pad, pad);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (iconRes != 0) {
                iv.setImageResource(iconRes);
            } else {
                // decodeFile gives null for a file it cannot decode, which leaves the tab blank
                // but still tappable.
                iv.setImageBitmap(BitmapFactory.decodeFile(iconPath));
            }
            iv.setContentDescription(label);
            iv.setLayoutParams(new LayoutParams(w, LayoutParams.MATCH_PARENT));
            return iv;
        }
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setText(label);
        tv.setLayoutParams(new LayoutParams(w, LayoutParams.MATCH_PARENT));
        return tv;
    }

    /** Adds a fixed tool button at the row's end. */
    public void addToolItemView(int iconRes, OnClickListener listener) {
        // An iconRes of 0 with no path falls through to a text tab showing "+".
        View v = makeTab(iconRes, null, "+");
        v.setOnClickListener(listener);
        addView(v);
    }

    /** Adds a tab for a page set. */
    public void addData(final PageSetEntity pageSet) {
        View v = makeTab(pageSet.getIconResId(), pageSet.getIconPath(), pageSet.getSetName());
        v.setOnClickListener(view -> {
            if (itemClickListener != null) {
                itemClickListener.onToolBarItemClick(pageSet);
            }
        });
        tabs.addView(v);
        tabViews.add(v);
        sets.add(pageSet);
    }

    public void clearData() {
        tabs.removeAllViews();
        tabViews.clear();
        sets.clear();
    }

    /** Highlights the tab of the set with this key. */
    public void setToolBtnSelect(String uuid) {
        for (int i = 0; i < sets.size(); i++) {
            // Tabs are compared by uuid. The match gets the highlight colour and every other tab
            // turns transparent, so the earlier highlight is cleared. A uuid matching no set
            // leaves no tab highlighted.
            tabViews.get(i).setBackgroundColor(sets.get(i).getUuid().equals(uuid) ? Color.parseColor("#EEEEEE") : Color.TRANSPARENT);
        }
    }

    public void setOnToolBarItemClickListener(OnToolBarItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
