package com.talvotro.welove.rxapi.dynamic.request;

import android.content.Context;

import com.talvotro.welove.rxapi.dynamic.service.DynamicApiService;
import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/**
 * Asks for the moments of one member of the love space (answer: MomentListResult). The list shows
 * its own loading state, so no progress dialog; not cached.
 */
public class MomentListReq extends BaseRequest {

    private final long userId;

    public MomentListReq(ApiCallback apiCallback, Context context, long userId) {
        super(apiCallback, context);
        this.userId = userId;
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        return ServiceManager.getInstance().create(DynamicApiService.class).getMoments(userId);
    }
}
