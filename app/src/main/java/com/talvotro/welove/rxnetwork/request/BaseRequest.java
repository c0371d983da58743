package com.talvotro.welove.rxnetwork.request;

import android.content.Context;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;

import rx.Observable;

/**
 * One Rx request of the app's backend: its callback, the screen or context it is made for, how it
 * runs (a progress dialog with a title, whether the user may cancel it, whether its answer may be
 * cached) and, from the subclass, the Observable of its call (see ServiceManager). Sent by
 * RequestManager.execute. A request made for an RxAppCompatActivity ends with that activity.
 */
public abstract class BaseRequest {

    private final ApiCallback apiCallback;
    private final Context context;
    private RxAppCompatActivity activity;

    private boolean showProgress;
    private boolean cancel;
    private boolean cache;
    private String progressTitle;

    public BaseRequest(ApiCallback apiCallback, RxAppCompatActivity activity) {
        this(apiCallback, (Context) activity);
        this.activity = activity;
    }

    public BaseRequest(ApiCallback apiCallback, Context context) {
        this.apiCallback = apiCallback;
        this.context = context;
    }

    /** The call itself; the request's fields are read when it is built. */
    public abstract Observable getObservable();

    public ApiCallback getApiCallback() {
        return apiCallback;
    }

    public Context getContext() {
        return context;
    }

    /** The activity the request is bound to, or null when it was made for a plain context. */
    public RxAppCompatActivity getActivity() {
        return activity;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    /** Whether a progress dialog shows while the request runs (only over an activity). */
    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public boolean isCancel() {
        return cancel;
    }

    /** Whether the user may cancel the request by dismissing its progress dialog. */
    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public boolean isCache() {
        return cache;
    }

    /** Whether the answer may be kept in a cache; the network layer keeps none so far. */
    public void setCache(boolean cache) {
        this.cache = cache;
    }

    public String getProgressTitle() {
        return progressTitle;
    }

    public void setProgressTitle(String progressTitle) {
        this.progressTitle = progressTitle;
    }
}
