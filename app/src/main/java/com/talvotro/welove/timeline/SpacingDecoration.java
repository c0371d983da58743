package com.talvotro.welove.timeline;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Grid spacing: every cell gets the given space on its left and below it. */
public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpacingDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = space;
        outRect.bottom = space;
    }
}
