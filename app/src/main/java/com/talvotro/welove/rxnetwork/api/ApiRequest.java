package com.talvotro.welove.rxnetwork.api;

import android.content.Context;

import com.rx.lifecycle.components.base.RequestContext;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

/**
 * A Rx request made for a screen (a {@link RequestContext}, whose lifetime it is bound to) or for
 * a plain Context; its answer goes to an {@link ApiSubscriber}. Sent by RequestManager.execute.
 */
public abstract class ApiRequest extends BaseRequest {

    public ApiRequest(ApiSubscriber apiSubscriber, RequestContext requestContext) {
        super(apiSubscriber, asActivity(requestContext));
    }

    public ApiRequest(ApiSubscriber apiSubscriber, Context context) {
        super(apiSubscriber, context);
    }

    /** The screen as the activity the request is bound to (null when it is none). */
    private static RxAppCompatActivity asActivity(RequestContext requestContext) {
        return requestContext instanceof RxAppCompatActivity ? (RxAppCompatActivity) requestContext : null;
    }
}
