/*
 * Builds the single call behind liking, unliking and deleting. The caller sets feed, comment,
 * action and item, and getObservable sends all four to NewLifeService in one POST. Nothing checks
 * that action is one of the three constants or that the ids fit it; the values go out as set.
 */
package com.talvotro.welove.rxapi.newLife.request;

import com.rx.lifecycle.components.base.RequestContext;
import com.talvotro.welove.rxapi.newLife.service.NewLifeService;
import com.talvotro.welove.rxnetwork.api.ApiRequest;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

/**
 * A user's action on a feed or one of its comments: like (GOOD), take the like back (CANCEL_GOOD)
 * or delete one's own comment or reply (DELETE_COMMENT, itemId = the reply, 0 = the comment).
 */
public class LifeFeedActionReq extends ApiRequest {

    /**
     * These are the action codes sent as the action parameter. If setAction is never called,
     * action stays 0, which matches none of them.
     */
    public static final int GOOD = 1;
    public static final int CANCEL_GOOD = 2;
    public static final int DELETE_COMMENT = 3;

    private long feedId;
    private long commentId;
    private int action;
    /**
     * itemId matters only for DELETE_COMMENT: a reply's id deletes that reply, and 0 deletes the
     * whole comment. For example, commentId 42 with itemId 0 removes comment 42.
     */
    private long itemId;

    public LifeFeedActionReq(ApiSubscriber apiSubscriber, RequestContext requestContext) {
        super(apiSubscriber, requestContext);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    @Override
    public Observable getObservable() {
        return ServiceManager.getInstance().create(NewLifeService.class)
                .doLifeFeedAction(getFeedId(), getCommentId(), getAction(), getItemId());
    }
}
