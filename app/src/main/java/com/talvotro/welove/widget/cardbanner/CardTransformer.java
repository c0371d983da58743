package com.talvotro.welove.widget.cardbanner;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Shows a pager's pages as cards: the page in the middle at full size, its neighbours shrunk by
 * the scale gap and lifted toward the pager's centre line (pager height in pixels).
 */
public class CardTransformer implements ViewPager.PageTransformer {

    private final int pagerHeight;
    private final float scaleGap;

    public CardTransformer(int pagerHeight, float scaleGap) {
        this.pagerHeight = pagerHeight;
        this.scaleGap = scaleGap;
    }

    @Override
    public void transformPage(View page, float position) {
        float offset = Math.min(1f, Math.abs(position));
        float scale = 1f - scaleGap * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setPivotY(pagerHeight / 2f);
    }
}
