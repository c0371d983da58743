/*
 * Loads whatever NewLifeService.getLifeHome returns. It carries no parameters, so an instance can
 * be built and sent with no setup.
 */
package com.talvotro.welove.rxapi.newLife.request;

import com.rx.lifecycle.components.base.RequestContext;
import com.talvotro.welove.rxapi.newLife.service.NewLifeService;
import com.talvotro.welove.rxnetwork.api.ApiRequest;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

public class LifeFeedHomeReq extends ApiRequest {

    /**
     * Uses the same flags as the list requests here: progress off, cancel on, cache off.
     */
    public LifeFeedHomeReq(ApiSubscriber apiSubscriber, RequestContext requestContext) {
        super(apiSubscriber, requestContext);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        return ServiceManager.getInstance().create(NewLifeService.class).getLifeHome();
    }

}
