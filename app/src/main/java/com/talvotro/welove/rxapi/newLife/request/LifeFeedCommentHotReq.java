/*
 * Fetches hot comments for one feed within a tab. The setters store feedId, begin and tabId, and
 * getObservable passes them in that order to NewLifeService.getLifeCommentHot.
 */
package com.talvotro.welove.rxapi.newLife.request;

import com.rx.lifecycle.components.base.RequestContext;
import com.talvotro.welove.rxapi.newLife.service.NewLifeService;
import com.talvotro.welove.rxnetwork.api.ApiRequest;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

public class LifeFeedCommentHotReq extends ApiRequest {


    private long feedId;
    /**
     * Paging start, sent as is; it is 0 if never set.
     */
    private int begin;
    private int tabId;

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public int getBegin() {
        return begin;
    }

    public void setBegin(int begin) {
        this.begin = begin;
    }

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public LifeFeedCommentHotReq(ApiSubscriber apiSubscriber, RequestContext requestContext) {
        super(apiSubscriber, requestContext);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        // The fields are read at call time, so reusing this request with a new begin keeps the
        // same feed and tab and changes only the start.
        return ServiceManager.getInstance().create(NewLifeService.class).getLifeCommentHot(getFeedId(), getBegin(), getTabId());
    }


}
