/*
 * Wraps GeoApiService's parameterless v5/geo/weathers call in the BaseRequest flow; the
 * ApiCallback receives the weather list as GeoWeathersResult.
 */
package com.talvotro.welove.rxapi.cover.request;

import android.content.Context;

import com.talvotro.welove.rxapi.cover.service.GeoApiService;
import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/** Asks for the weather where each partner is (v5/geo/weathers; answer: GeoWeathersResult). */
public class GeoWeathersReq extends BaseRequest {

    /**
     * No progress dialog, cancellable and never cached, so each run fetches fresh weather.
     */
    public GeoWeathersReq(ApiCallback apiCallback, Context context) {
        super(apiCallback, context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        return ServiceManager.getInstance().create(GeoApiService.class).getWeathers();
    }
}
