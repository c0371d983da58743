/*
 * Looks up one timeline feed by id through CircleContentService's v5/timeline/feed/info. The id is
 * fixed at construction, so another feed needs a new request.
 */
package com.talvotro.welove.rxapi.circle;

import android.content.Context;

import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/**
 * Asks for one timeline feed of the space (answer: TimelineFeedInfoResult), without a progress
 * dialog.
 */
public class TimelineFeedInfoReq extends BaseRequest {

    private final long feedId;

    public TimelineFeedInfoReq(ApiCallback apiCallback, Context context, long feedId) {
        super(apiCallback, context);
        this.feedId = feedId;
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        // Creates the service proxy from ServiceManager on each call and sends feedId as the
        // feed_id query parameter.
        return ServiceManager.getInstance().create(CircleContentService.class).getTimelineFeed(feedId);
    }
}
