package com.talvotro.welove.rxnetwork.base.error.handler;

import android.app.Activity;

import com.talvotro.welove.rxnetwork.base.exception.handler.ActivityErrorContext;

/** Stops the error chain when the screen is gone (see {@link ActivityErrorContext}). */
public class ActivityErrorHandler extends ActivityErrorContext {

    public ActivityErrorHandler(Activity activity) {
        super(activity);
    }

    /** Links the message shown when the screen is still there (the album pager's word for setNextHandler). */
    public void setMessageHandler(com.talvotro.welove.rxnetwork.base.exception.handler.ErrorChain message) {
        setNextHandler(message);
    }
}
