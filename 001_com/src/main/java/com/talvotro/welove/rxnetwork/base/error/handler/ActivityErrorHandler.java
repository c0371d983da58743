package com.talvotro.welove.rxnetwork.base.error.handler;

import android.app.Activity;

import com.talvotro.welove.rxnetwork.base.exception.handler.ActivityErrorContext;

/** Stops the error chain when the screen is gone (see {@link ActivityErrorContext}). */
public class ActivityErrorHandler extends ActivityErrorContext {

    public ActivityErrorHandler(Activity activity) {
        super(activity);
    }
}
