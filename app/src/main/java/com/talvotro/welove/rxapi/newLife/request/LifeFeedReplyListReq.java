/*
 * Fetches a reply list for a comment id and a feed id, paged by fromId. All three ids are set
 * beforehand and passed to NewLifeService.getReplyList.
 */
package com.talvotro.welove.rxapi.newLife.request;

import com.rx.lifecycle.components.base.RequestContext;
import com.talvotro.welove.rxapi.newLife.service.NewLifeService;
import com.talvotro.welove.rxnetwork.api.ApiRequest;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

public class LifeFeedReplyListReq extends ApiRequest {


    /**
     * commentId goes first, before feedId, to match the parameter order of getReplyList.
     */
    private long commentId;
    private long feedId;
    private long fromId;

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

    public long getFromId() {
        return fromId;
    }

    public void setFromId(long fromId) {
        this.fromId = fromId;
    }

    public LifeFeedReplyListReq(ApiSubscriber apiSubscriber, RequestContext requestContext) {
        super(apiSubscriber, requestContext);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        // Reads the ids at call time; any id left unset goes out as 0, including fromId.
        return ServiceManager.getInstance().create(NewLifeService.class).getReplyList(getCommentId(), getFeedId(), getFromId());
    }


}
