/*
 * Shows the welcome page's title and description for the page nearer the scroll. It fades the
 * whole layout to invisible halfway between two pages. The layout builds its own two centred white
 * text views.
 */
package com.talvotro.welove.register;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvotro.welove.views.SimpleViewPagerIndicator;

import java.util.List;

/** The welcome pages' title and description: shows the nearer page's tip, faded by the scroll. */
public class InitSliceTextView extends LinearLayout implements SimpleViewPagerIndicator.PageChangeListener {

    public static class SliceTip {
        /**
         * Package-private fields, read only by onPageScrolled.
         */
        final String title;
        final String desc;

        public SliceTip(String title, String desc) {
            this.title = title;
            this.desc = desc;
        }
    }

    private final TextView titleView;
    private final TextView descView;
    private List<SliceTip> tips;

    public InitSliceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        titleView = new TextView(context);
        titleView.setTextSize(22);
        titleView.setTextColor(0xFFFFFFFF);
        titleView.setGravity(Gravity.CENTER);
        descView = new TextView(context);
        descView.setTextSize(15);
        descView.setTextColor(0xFFFFFFFF);
        descView.setGravity(Gravity.CENTER);
        addView(titleView);
        addView(descView);
    }

    public void setTips(List<SliceTip> tips) {
        this.tips = tips;
        // Shows the first tip at once, at full alpha, since an offset of 0 gives alpha 1.
        onPageScrolled(0, 0, 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (tips == null || tips.isEmpty()) {
            return;
        }
        // Before halfway the current page's tip shows, from halfway on the next one's. At position
        // 2 with offset 0.6, tip 3 shows at alpha |1 − 1.2| = 0.2.
        int index = positionOffset < 0.5f ? position : position + 1;
        // Clamped, so scrolling past the last tip keeps showing it.
        SliceTip tip = tips.get(Math.min(index, tips.size() - 1));
        titleView.setText(tip.title);
        descView.setText(tip.desc);
        // Fully shown at a page, invisible halfway between two.
        setAlpha(Math.abs(1f - 2f * positionOffset));
    }
}
