package com.talvotro.welove.mvp.maincover.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView whose height can be set from code: once setMeasureHeight gives it a height (e.g.
 * taller than its parent, so that a list pushed up under a sliding header still reaches the
 * bottom of the screen), it measures to that height; until then it measures as usual.
 */
public class CompatRecyclerView extends RecyclerView {

    private int measureHeight;

    public CompatRecyclerView(Context context) {
        super(context);
    }

    public CompatRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CompatRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The height (px) this list measures to from now on; 0 or less = as its layout says. */
    public void setMeasureHeight(int measureHeight) {
        this.measureHeight = measureHeight;
    }

    public int getMeasureHeight() {
        return measureHeight;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (measureHeight > 0) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(measureHeight, View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
