/*
 * Converts the three dp spacings to pixels once, in the constructor, and gives every row the same
 * offsets: left, top and right, with nothing below.
 */
package com.talvotro.welove.views.xrecyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Spacing around each row of a list: left, top and right, in dp. */
public class RecyclerSpaceDecoration extends RecyclerView.ItemDecoration {

    private final int left;
    private final int top;
    private final int right;

    public RecyclerSpaceDecoration(Context context, int leftDp, int topDp, int rightDp) {
        // Rounding dp times density gives whole pixels, e.g. 8 dp at density 2.75 is 22 px.
        float density = context.getResources().getDisplayMetrics().density;
        this.left = Math.round(leftDp * density);
        this.top = Math.round(topDp * density);
        this.right = Math.round(rightDp * density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The bottom stays 0, so rows are separated only by the next row's top offset.
        outRect.set(left, top, right, 0);
    }
}
