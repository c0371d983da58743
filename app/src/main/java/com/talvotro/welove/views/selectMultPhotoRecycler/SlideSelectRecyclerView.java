package com.talvotro.welove.views.selectMultPhotoRecycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A photo grid that selects by sliding: after setSelectionMode(true, start) (a long press) every
 * cell the finger slides over is handed to the adapter's SlideSelectable.onSlideSelect, until the
 * finger lifts; meanwhile the grid does not scroll.
 */
public class SlideSelectRecyclerView extends RecyclerView {

    /** An adapter that selects the cell at a position when the finger slides onto it. */
    public interface SlideSelectable {
        void onSlideSelect(int position);
    }

    private boolean selectionMode;
    private int lastPosition = NO_POSITION;

    public SlideSelectRecyclerView(Context context) {
        super(context);
    }

    public SlideSelectRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideSelectRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Starts (or ends) slide selection; starting selects the cell at startPosition first. */
    public void setSelectionMode(boolean selectionMode, int startPosition) {
        this.selectionMode = selectionMode;
        lastPosition = NO_POSITION;
        if (selectionMode) {
            slideTo(startPosition);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return selectionMode || super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!selectionMode) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                View child = findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    slideTo(getChildAdapterPosition(child));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setSelectionMode(false, NO_POSITION);
                break;
            default:
                break;
        }
        return true;
    }

    private void slideTo(int position) {
        if (position == NO_POSITION || position == lastPosition) {
            return;
        }
        lastPosition = position;
        if (getAdapter() instanceof SlideSelectable) {
            ((SlideSelectable) getAdapter()).onSlideSelect(position);
        }
    }
}
