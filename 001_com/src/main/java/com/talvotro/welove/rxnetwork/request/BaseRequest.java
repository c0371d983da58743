package com.talvotro.welove.rxnetwork.request;

import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import rx.Observable;

/**
 * An rx request: a subclass builds the call from its fields (getObservable), and the request keeps
 * the callback that hears the answer, the activity it is made from, and how it runs: with a
 * progress dialog or silently, whether it may be cancelled, whether its answer may be cached.
 */
public abstract class BaseRequest {

    private final ApiCallback callback;
    private final RxAppCompatActivity activity;
    private boolean showProgress;
    private boolean cancel;
    private boolean cache;

    protected BaseRequest(ApiCallback callback, RxAppCompatActivity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    /** The call of the request, made from its current fields. */
    public abstract Observable getObservable();
}
