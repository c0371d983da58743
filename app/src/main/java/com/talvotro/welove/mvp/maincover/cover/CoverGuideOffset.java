package com.talvotro.welove.mvp.maincover.cover;

import android.graphics.RectF;

import zhy.com.highlight.HighLight;

/**
 * Places a cover guide's layout under the highlighted view, moved by the given offset (pixels;
 * a negative x moves it left).
 */
public class CoverGuideOffset implements HighLight.OnPosCallback {

    private final float offsetX;
    private final float offsetY;

    public CoverGuideOffset(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
        marginInfo.leftMargin = rectF.left + offsetX;
        marginInfo.topMargin = rectF.bottom + offsetY;
    }
}
