package com.talvotro.welove.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A vertical layout that can be pulled to refresh and asks for more at its end; screens hear
 * the pull state through RefreshListener and LoadMoreListener.
 */
public class PullToRefreshView extends LinearLayout {

    /** Hears the pull state of the refresh header. */
    public interface RefreshListener {
        void onStateChanged(int state);
    }

    /** Hears that more is about to load. */
    public interface LoadMoreListener {
        void onBeforeLoad();
    }

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
