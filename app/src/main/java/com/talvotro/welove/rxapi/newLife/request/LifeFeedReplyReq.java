/*
 * Carries the fields of one reply and turns them into a NewLifeService publishReply call when its
 * Observable is asked for. Callers build it with a subscriber and a request context, fill the
 * fields through the setters, then hand it on. getObservable reads the fields only at that moment,
 * so every value must be set before it runs.
 */
package com.talvotro.welove.rxapi.newLife.request;

import com.rx.lifecycle.components.base.RequestContext;
import com.talvotro.welove.rxapi.newLife.service.NewLifeService;
import com.talvotro.welove.rxnetwork.api.ApiRequest;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

/**
 * Publishes a reply in a comment's thread; replyTo is the reply answered (0 = the comment itself).
 */
public class LifeFeedReplyReq extends ApiRequest {

    private long commentId;
    private long feedId;
    private long replyTo;
    private String content;
    private int tabId;

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public long getReplyTo() {
        return replyTo;
    }

    public void setReplyTo(long replyTo) {
        this.replyTo = replyTo;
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

    /**
     * Turns setShowProgress and setCancel on and setCache off, so every reply request starts with
     * these same flags.
     */
    public LifeFeedReplyReq(ApiSubscriber apiSubscriber, RequestContext requestContext) {
        super(apiSubscriber, requestContext);
        setShowProgress(true);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        // Asks ServiceManager for a NewLifeService on each call and passes the five fields in this
        // fixed order, which must match publishReply's parameters. An unset content goes as null
        // and an unset id or tabId goes as 0.
        return ServiceManager.getInstance().create(NewLifeService.class).publishReply(getCommentId(), getFeedId(), getReplyTo(), getContent(), getTabId());
    }
}
