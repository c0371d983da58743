/*
 * Extends PullToRefreshView and changes only one thing: the header refresher it builds is a
 * TimelinePullHeaderRefresher, so this list shows the timeline's pull header.
 */
package com.talvotro.welove.life.v3.view;

import android.content.Context;
import android.util.AttributeSet;

import com.talvotro.welove.timeline.view.TimelinePullHeaderRefresher;
import com.talvotro.welove.views.PullToRefreshView;
import com.talvotro.welove.views.refresh.PullHeaderRefresher;

/**
 * Sub class of BasePullToRefreshView
 */
public class LifePullToRefreshView extends PullToRefreshView {
    /**
     * attrs passes to the parent unchanged, so XML attributes behave as in PullToRefreshView.
     */
    public LifePullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LifePullToRefreshView(Context context) {
        super(context);
    }

    /**
     * Returns a new refresher on each call, built around this view.
     */
    @Override
    protected PullHeaderRefresher createHeaderRefresher() {
        return new TimelinePullHeaderRefresher(this);
    }
}
