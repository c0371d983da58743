/*
 * Wraps the love-task completion call. The caller sets the task id and the feed id, then
 * getObservable reads both fields when the POST is built.
 */
package com.talvotro.welove.rxapi.loveTask;

import android.content.Context;

import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/**
 * Completes a love task with the timeline feed posted for it (answer: CommonResult). Silent, not
 * cached.
 */
public class LoveTaskCompleteReq extends BaseRequest {

    /**
     * Both ids stay 0 if their setter is never called, and they are sent exactly as they stand,
     * with no check.
     */
    private long love_task_id;
    private long timeline_feed_id;

    public LoveTaskCompleteReq(ApiCallback apiCallback, Context context) {
        super(apiCallback, context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    public void setLove_task_id(long love_task_id) {
        this.love_task_id = love_task_id;
    }

    public void setTimeline_feed_id(long timeline_feed_id) {
        this.timeline_feed_id = timeline_feed_id;
    }

    @Override
    public Observable getObservable() {
        // The ids go in the service's parameter order, task first and feed second; swapping them
        // would send each one under the other's query name.
        return ServiceManager.getInstance().create(LoveTaskApiService.class)
                .completeLoveTask(love_task_id, timeline_feed_id);
    }
}
