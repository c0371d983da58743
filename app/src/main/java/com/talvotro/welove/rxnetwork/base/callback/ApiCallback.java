package com.talvotro.welove.rxnetwork.base.callback;

/**
 * What a Rx request (see {@link com.talvotro.welove.rxnetwork.request.BaseRequest}) reports to its
 * caller, on the main thread: onStart when it is sent, onNext with the server's answer (result 1),
 * then onCompleted; or onError with the failure (an ApiException when the server refused). The
 * callback is not itself an Rx subscriber, so one callback may serve any number of requests. A
 * caller may hang an object on it (setCallbackObj) to read back when the answer comes.
 */
public abstract class ApiCallback<T> {

    private Object callbackObj;

    public void onStart() {
    }

    public abstract void onNext(T t);

    public void onError(Throwable e) {
    }

    public void onCompleted() {
    }

    public Object getCallbackObj() {
        return callbackObj;
    }

    public void setCallbackObj(Object callbackObj) {
        this.callbackObj = callbackObj;
    }
}
