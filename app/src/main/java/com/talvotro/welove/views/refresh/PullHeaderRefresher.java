package com.talvotro.welove.views.refresh;

import android.view.View;
import android.widget.LinearLayout;

import com.talvotro.welove.views.PullToRefreshView;

/**
 * The header of a {@link PullToRefreshView}: inflated from its layout into {@link #view}, it adds
 * itself to its parent in {@link #init()} and follows the pull through its top margin. State
 * values: 2 pulling, 3 ready to refresh (released refreshes), 4 refreshing.
 */
public abstract class PullHeaderRefresher {

    protected final LinearLayout parent;
    protected final View view;
    protected int viewHeight;
    protected int state;

    public PullHeaderRefresher(LinearLayout parent, int layoutId) {
        this.parent = parent;
        this.view = View.inflate(parent.getContext(), layoutId, null);
        init();
    }

    /** Measures the header and adds it to the parent, hidden. */
    protected abstract void init();

    /** The pull moved the header to this top margin. */
    public abstract void onPrepareFresh(int topMargin);

    public abstract int getTopMargin();

    public abstract void setTopMargin(int topMargin);

    public abstract void setRefreshText(CharSequence text);

    /** Hides the header again. */
    public abstract void reset();

    /** The pull was released far enough: the refresh runs. */
    public abstract void onRefresh();

    /** The refresh ended; the listener hears when the header is hidden again. */
    public abstract void onCompleteRefresh(PullToRefreshView.RefreshCompleteListener listener);

    public abstract void onCompleteRefresh(PullToRefreshView.RefreshCompleteListener listener, CharSequence text);

    public int getState() {
        return state;
    }
}
