/*
 * Loads the hot list from NewLifeService.getLifeHotList using a time value, a limit and a refresh
 * marker, all set before getObservable runs.
 */
package com.talvotro.welove.rxapi.newLife.request;

import com.rx.lifecycle.components.base.RequestContext;
import com.talvotro.welove.rxapi.newLife.service.NewLifeService;
import com.talvotro.welove.rxnetwork.api.ApiRequest;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

public class LifeHotListReq extends ApiRequest {

    /**
     * Stored as an int rather than a boolean and sent as the last argument; it is 0 if never set.
     */
    private int isRefresh;
    private long time;
    private int limit;

    public int getIsRefresh() {
        return this.isRefresh;
    }

    public void setIsRefresh(int isRefresh) {
        this.isRefresh = isRefresh;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getLimit() {
        return this.limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public LifeHotListReq(ApiSubscriber apiSubscriber, RequestContext requestContext) {
        super(apiSubscriber, requestContext);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        // The argument order is time, limit, isRefresh, which differs from the field order, so
        // keep it matched to the service signature. An unset limit is sent as 0.
        return ServiceManager.getInstance().create(NewLifeService.class).getLifeHotList(getTime(), getLimit(), getIsRefresh());
    }


}
