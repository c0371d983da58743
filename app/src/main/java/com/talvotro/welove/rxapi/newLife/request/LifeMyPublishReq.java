/*
 * Requests NewLifeService.getMypublishList with one time value, which the caller sets beforehand
 * and getObservable reads at call time.
 */
package com.talvotro.welove.rxapi.newLife.request;

import com.rx.lifecycle.components.base.RequestContext;
import com.talvotro.welove.rxapi.newLife.service.NewLifeService;
import com.talvotro.welove.rxnetwork.api.ApiRequest;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

public class LifeMyPublishReq extends ApiRequest {


    /**
     * The only input sent; it is 0 if never set. Note that the service method name is spelled
     * getMypublishList, with a lowercase p.
     */
    private long time;

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public LifeMyPublishReq(ApiSubscriber apiSubscriber, RequestContext requestContext) {
        super(apiSubscriber, requestContext);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        return ServiceManager.getInstance().create(NewLifeService.class).getMypublishList(getTime());
    }


}
