package com.talvotro.welove.widget.cardbanner;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Turns a banner's pages into cards: the page in the middle shows at full size, its neighbours
 * shrink by the scale gap toward the banner's height and sit a little closer.
 */
public class CardBannerTransformer implements ViewPager.PageTransformer {

    private final int height;
    private final float scaleGap;

    /** height: the banner's height in pixels; scaleGap: how much smaller a side card is (0..1). */
    public CardBannerTransformer(int height, float scaleGap) {
        this.height = height;
        this.scaleGap = scaleGap;
    }

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.min(1f, Math.abs(position));
        float scale = 1f - scaleGap * distance;
        page.setPivotY(height / 2f);
        page.setPivotX(position < 0 ? page.getWidth() : 0);
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
