package com.talvotro.welove.rxapi.home.request;

import android.content.Context;

import com.talvotro.welove.rxapi.home.service.HomeApiService;
import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/** Fetches the pop-up notice that a push of the given sub type announced (answer: PopWindowResult). */
public class PopWindowReq extends BaseRequest {

    private Integer subType;

    public PopWindowReq(ApiCallback apiCallback, Context context) {
        super(apiCallback, context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    /** The push sub type that announced the notice. */
    public void setSubType(int subType) {
        this.subType = subType;
    }

    @Override
    public Observable getObservable() {
        return ServiceManager.getInstance().create(HomeApiService.class).getPopWindow(subType);
    }
}
