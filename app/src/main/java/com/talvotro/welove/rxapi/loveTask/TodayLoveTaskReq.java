/*
 * Builds the query for today's love task. The constructor sets the request flags, and
 * getObservable returns the argument-free LoveTaskApiService call for the request base to run.
 */
package com.talvotro.welove.rxapi.loveTask;

import android.content.Context;

import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/** Asks for today's love task of the couple (answer: TodayLoveTaskResult). Silent, not cached. */
public class TodayLoveTaskReq extends BaseRequest {

    public TodayLoveTaskReq(ApiCallback apiCallback, Context context) {
        super(apiCallback, context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        // No fields are kept, so each call sends the same query.
        return ServiceManager.getInstance().create(LoveTaskApiService.class).getTodayLoveTask();
    }
}
