/*
 * Requests the tab list from NewLifeService.getLifeTabList; it takes no parameters.
 */
package com.talvotro.welove.rxapi.newLife.request;

import com.rx.lifecycle.components.base.RequestContext;
import com.talvotro.welove.rxapi.newLife.service.NewLifeService;
import com.talvotro.welove.rxnetwork.api.ApiRequest;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

public class LifeTabListReq extends ApiRequest {

    public LifeTabListReq(ApiSubscriber apiSubscriber, RequestContext requestContext) {
        super(apiSubscriber, requestContext);
        // One of only two requests here, with LifeFeedPublishReq, that sets showProgress to true.
        setShowProgress(true);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        return ServiceManager.getInstance().create(NewLifeService.class).getLifeTabList();
    }


}
