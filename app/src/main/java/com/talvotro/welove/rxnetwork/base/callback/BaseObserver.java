package com.talvotro.welove.rxnetwork.base.callback;

/**
 * The callback of a Rx request that the screen reads as a plain Object and casts to the answer
 * it expects (see {@link ApiCallback}).
 */
public abstract class BaseObserver extends ApiCallback<Object> {
}
