/*
 * Builds the request that sets the partner's alarm; all four values are fixed at construction and
 * sent by getObservable through the ServiceManager proxy.
 */
package com.talvotro.welove.rxapi.alarm;

import android.content.Context;

import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/** Sets the alarm that rings on the partner's phone (answer: SimpleResult). */
public class SetClockReq extends BaseRequest {

    private final int hour;
    private final int minute;
    private final int repeatDays;
    private final boolean enabled;

    public SetClockReq(ApiCallback apiCallback, Context context, int hour, int minute, int repeatDays, boolean enabled) {
        super(apiCallback, context);
        this.hour = hour;
        this.minute = minute;
        this.repeatDays = repeatDays;
        this.enabled = enabled;
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        // enabled goes as 1 or 0, the form that ClockInfoResult.Clock.isEnabled reads back as on
        // when it is 1; repeatDays is passed through unchanged.
        return ServiceManager.getInstance().create(AlarmApiService.class).setClock(hour, minute, repeatDays, enabled ? 1 : 0);
    }
}
