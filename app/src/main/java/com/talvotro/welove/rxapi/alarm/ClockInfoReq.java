/*
 * Builds the request for the couple's alarms: the constructor fixes the BaseRequest flags, and
 * getObservable makes the AlarmApiService proxy through ServiceManager and returns its getClocks
 * call.
 */
package com.talvotro.welove.rxapi.alarm;

import android.content.Context;

import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/** Fetches the couple's alarms (answer: ClockInfoResult). */
public class ClockInfoReq extends BaseRequest {

    public ClockInfoReq(ApiCallback apiCallback, Context context) {
        super(apiCallback, context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        return ServiceManager.getInstance().create(AlarmApiService.class).getClocks();
    }
}
