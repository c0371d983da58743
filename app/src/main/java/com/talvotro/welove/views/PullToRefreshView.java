package com.talvotro.welove.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talvotro.welove.views.refresh.PullHeaderRefresher;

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

    /** Hears that the refresh header is hidden again after a refresh. */
    public interface RefreshCompleteListener {
        void onHeaderCompleteRefresh();
    }

    /** The refresh header, from {@link #createHeaderRefresher()}; none by default. */
    protected PullHeaderRefresher headerRefresher;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        headerRefresher = createHeaderRefresher();
    }

    /** The header a subclass shows above its content (it adds itself to this view). */
    protected PullHeaderRefresher createHeaderRefresher() {
        return null;
    }

    /** Measures a view that is not laid out yet (its layout params, else wrap content). */
    public static void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int heightSpec = p.height > 0 ? MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(widthSpec, heightSpec);
    }
}
