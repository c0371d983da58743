/*
 * Builds the comment-publish call. The caller sets feed, text and tab, and getObservable passes
 * them through the getters to NewLifeService.publishComment in that order.
 */
package com.talvotro.welove.rxapi.newLife.request;

import com.rx.lifecycle.components.base.RequestContext;
import com.talvotro.welove.rxapi.newLife.service.NewLifeService;
import com.talvotro.welove.rxnetwork.api.ApiRequest;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

/**
 * Publishes a comment on a feed of a tab.
 */
public class LifeFeedCommentPublishReq extends ApiRequest {

    private long feedId;
    /**
     * The text is sent as given, null included; nothing here trims or checks it.
     */
    private String content;
    /**
     * The tab id goes along with the feed id; if left unset, it is sent as 0.
     */
    private int tabId;

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public LifeFeedCommentPublishReq(ApiSubscriber apiSubscriber, RequestContext requestContext) {
        super(apiSubscriber, requestContext);
        // Unlike the list, detail and action requests, this one turns the progress indicator on.
        setShowProgress(true);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        return ServiceManager.getInstance().create(NewLifeService.class).publishComment(getFeedId(), getContent(), getTabId());
    }
}
