package com.talvotro.welove.rxapi.alarm;

import android.content.Context;

import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/** Tells the server the user got up (answer: SimpleResult). */
public class ClockWakeupReq extends BaseRequest {

    public ClockWakeupReq(ApiCallback apiCallback, Context context) {
        super(apiCallback, context);
        setShowProgress(false);
        // Unlike ClockInfoReq and SetClockReq, setCancel is false here.
        setCancel(false);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        return ServiceManager.getInstance().create(AlarmApiService.class).wakeup();
    }
}
