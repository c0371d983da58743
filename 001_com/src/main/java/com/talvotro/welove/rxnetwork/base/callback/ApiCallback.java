package com.talvotro.welove.rxnetwork.base.callback;

import rx.Subscriber;

/**
 * Receives the answer of an rx request (BaseRequest): subscribed to the request's observable, it
 * hears the parsed answer in onNext, or onError when the request failed.
 */
public abstract class ApiCallback extends Subscriber<Object> {
}
