package com.talvotro.welove.net.http.callback;

import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;
import com.talvotro.welove.tools.log.WeloveLog;

/**
 * The callback form of the chat's requests (sent by RequestManager.execute like every Rx request):
 * onSuccess with the server's answer, onError with the failure (logged here; callers call super),
 * and onFinish once the request is done, after either.
 */
public abstract class RequestCallback<T> extends ApiCallback<T> {

    public abstract void onSuccess(T result);

    public void onFinish() {
    }

    @Override
    public final void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        WeloveLog.w("RequestCallback", "request failed: " + e);
        onFinish();
    }

    @Override
    public void onCompleted() {
        onFinish();
    }
}
