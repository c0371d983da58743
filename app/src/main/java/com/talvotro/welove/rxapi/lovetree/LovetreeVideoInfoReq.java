/*
 * Wraps the parameterless lovetree video info call as an ApiRequest: the constructors set the
 * request flags, and getObservable builds the call from a service obtained through ServiceManager.
 */
package com.talvotro.welove.rxapi.lovetree;

import android.content.Context;

import com.rx.lifecycle.components.base.RequestContext;
import com.talvotro.welove.rxapi.lovetree.service.LovetreeApiService;
import com.talvotro.welove.rxnetwork.api.ApiRequest;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

public class LovetreeVideoInfoReq extends ApiRequest {

    public LovetreeVideoInfoReq(ApiSubscriber subscriber, RequestContext requestContext) {
        super(subscriber, requestContext);
        // With a RequestContext no progress indicator is shown, while the Context constructor
        // below turns it on.
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    public LovetreeVideoInfoReq(ApiSubscriber subscriber, Context context) {
        super(subscriber, context);
        setShowProgress(true);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        // Asks ServiceManager for a LovetreeApiService and invokes its video info call with no
        // arguments.
        return ServiceManager.getInstance().create(LovetreeApiService.class).getLovetreeVideoInfo();
    }
}
