/*
 * Requests a feed's comment list with a user id, a tab, an order value and a fromId paging value.
 * The setters fill the fields, and getObservable forwards them to NewLifeService.getCommentList.
 */
package com.talvotro.welove.rxapi.newLife.request;

import com.rx.lifecycle.components.base.RequestContext;
import com.talvotro.welove.rxapi.newLife.service.NewLifeService;
import com.talvotro.welove.rxnetwork.api.ApiRequest;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

public class LifeFeedCommentListReq extends ApiRequest {


    private long feedId;
    /**
     * Always sent, even if never set, in which case it goes out as 0.
     */
    private long userId;
    private int order;
    /**
     * Paging value passed as is; it is 0 if never set.
     */
    private long fromId;
    private int tabId;

    public int getTabId() {
        return this.tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public long getFromId() {
        return fromId;
    }

    public void setFromId(long fromId) {
        this.fromId = fromId;
    }

    public LifeFeedCommentListReq(ApiSubscriber apiSubscriber, RequestContext requestContext) {
        super(apiSubscriber, requestContext);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        // The service takes fromId before order, unlike the field order here. Any change on either
        // side must keep this argument order: feedId, userId, fromId, order, tabId.
        return ServiceManager.getInstance().create(NewLifeService.class).getCommentList(getFeedId(), getUserId(), getFromId(), getOrder(), getTabId());
    }


}
