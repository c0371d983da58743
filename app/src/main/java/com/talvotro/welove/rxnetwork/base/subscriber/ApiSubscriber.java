package com.talvotro.welove.rxnetwork.base.subscriber;

import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;
import com.talvotro.welove.tools.log.WeloveLog;

/**
 * The callback most screens give a Rx request: as {@link ApiCallback}, and every failure is written
 * to the log before the screen's own onError handles it (callers call super.onError first).
 */
public abstract class ApiSubscriber<T> extends ApiCallback<T> {

    private static final String TAG = "ApiSubscriber";

    @Override
    public void onError(Throwable e) {
        WeloveLog.w(TAG, "request failed: " + e);
    }
}
