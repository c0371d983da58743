/*
 * Sends a feed id and a time value to NewLifeService.sendFeedReadTime. Unlike the other requests
 * here, it is built from an Android Context rather than a RequestContext.
 */
package com.talvotro.welove.rxapi.newLife.request;

import android.content.Context;

import com.talvotro.welove.rxapi.newLife.service.NewLifeService;
import com.talvotro.welove.rxnetwork.api.ApiRequest;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

public class LifeFeedReadTimeReq extends ApiRequest {

    private long feedId;
    /**
     * Passed unchanged; nothing here converts it, so its unit is whatever the caller supplies.
     */
    private long time;

    public long getFeedId() {
        return this.feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Hands the plain Context to the ApiRequest constructor that accepts a Context.
     */
    public LifeFeedReadTimeReq(ApiSubscriber apiSubscriber, Context context) {
        super(apiSubscriber, context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        return ServiceManager.getInstance().create(NewLifeService.class).sendFeedReadTime(getFeedId(), getTime());
    }

}
