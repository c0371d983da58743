package com.talvotro.welove.rxapi.cover.request;

import android.content.Context;

import com.talvotro.welove.rxapi.cover.service.GeoApiService;
import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/** Reports the device's position (v5/geo/location), so the partner's weather can follow me. */
public class GeoLocationReq extends BaseRequest {

    private double longitude;
    private double latitude;
    private String fields;

    public GeoLocationReq(ApiCallback apiCallback, Context context) {
        super(apiCallback, context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /** What the answer should carry besides the result; null for nothing more. */
    public void setFields(String fields) {
        this.fields = fields;
    }

    @Override
    public Observable getObservable() {
        return ServiceManager.getInstance().create(GeoApiService.class).reportLocation(longitude, latitude, fields);
    }
}
