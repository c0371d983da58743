package com.talvotro.welove.life.v3.view;

import android.content.Context;
import android.util.AttributeSet;

import com.talvotro.welove.views.BasePullToRefreshView;
import com.talvotro.welove.views.refresh.RefreshDelegate;

/**
 * Sub class of BasePullToRefreshView
 */
public class LifePullToRefreshView extends BasePullToRefreshView {
    public LifePullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LifePullToRefreshView(Context context) {
        super(context);
    }

    @Override
    protected RefreshDelegate createRefreshDelegate() {
        return new LifeRefreshDelegate(this);
    }
}
