package com.talvotro.welove.rxnetwork.base.exception.handler;

import android.app.Activity;

/**
 * The link that stops the chain when the screen the error is for is gone (null, finishing or
 * destroyed), so nothing is shown for a screen the user has left.
 */
public class ActivityErrorContext extends ErrorChain {

    private final Activity activity;

    public ActivityErrorContext(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected boolean handleHere(Throwable e) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
