package com.talvotro.welove.rxnetwork.base.callback;

/**
 * The callback of a Rx request whose answer has a known type: the screen gets onNext with that
 * answer, or onError (see {@link ApiCallback}).
 */
public abstract class ResponseCallback<T> extends ApiCallback<T> {
}
