/*
 * Builds the detail call for one feed. Setters fill the four fields, which have no getters, and
 * getObservable sends them in the order feed, user, order, tab.
 */
package com.talvotro.welove.rxapi.newLife.request;

import com.rx.lifecycle.components.base.RequestContext;
import com.talvotro.welove.rxapi.newLife.service.NewLifeService;
import com.talvotro.welove.rxnetwork.api.ApiRequest;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

/**
 * One feed of the life board with its ads (v5/bbs/feed/detail); userId and order are the comment
 * filter and sort the page opens with.
 */
public class LifeFeedDetailReq extends ApiRequest {

    private long feedId;
    /**
     * Any field whose setter is not called goes out as 0, the Java default.
     */
    private long userId;
    private int order;
    private int tabId;

    public LifeFeedDetailReq(ApiSubscriber apiSubscriber, RequestContext requestContext) {
        super(apiSubscriber, requestContext);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    @Override
    public Observable getObservable() {
        // The four values are read only when this call is built, so every setter must run before
        // the request base asks for the observable.
        return ServiceManager.getInstance().create(NewLifeService.class).getLifeFeedDetail(feedId, userId, order, tabId);
    }
}
