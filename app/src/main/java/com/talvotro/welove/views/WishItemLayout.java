/*
 * Holds three integer tags for one wish row (its id, the realize flag and its position), which
 * callers set and read back; these values don't affect layout or drawing.
 */
package com.talvotro.welove.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class WishItemLayout extends LinearLayout {

    //wishId
    private long wishId;
    //要实现 or 已实现  0是要实现 ，1是已实现
    private int realize;
    //position表示自己是第几个
    private int position;

    public WishItemLayout(Context context) {
        super(context);
    }

    public WishItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public long getWishId() {
        return wishId;
    }

    public void setWishId(long wishId) {
        this.wishId = wishId;
    }

    public int getRealize() {
        return realize;
    }

    public void setRealize(int realize) {
        this.realize = realize;
    }

    public int getPosition() {
        return position;
    }

    /**
     * The position is never updated on its own, so callers must reset it when rows shift.
     */
    public void setPosition(int position) {
        this.position = position;
    }
}
