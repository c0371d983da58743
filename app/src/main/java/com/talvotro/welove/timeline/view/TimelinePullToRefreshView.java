/*
 * PullToRefreshView variant whose header is the timeline refresher; passing this as the header's
 * LinearLayout parent means the base view is that layout type.
 */
package com.talvotro.welove.timeline.view;

import android.content.Context;
import android.util.AttributeSet;

import com.talvotro.welove.views.PullToRefreshView;
import com.talvotro.welove.views.refresh.PullHeaderRefresher;

public class TimelinePullToRefreshView extends PullToRefreshView {

    public TimelinePullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimelinePullToRefreshView(Context context) {
        super(context);
    }


    @Override
    protected PullHeaderRefresher createHeaderRefresher() {
        return new TimelinePullHeaderRefresher(this);
    }
}
