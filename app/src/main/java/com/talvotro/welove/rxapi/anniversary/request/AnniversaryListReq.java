/*
 * Builds the request for the anniversary list; it takes no arguments, and getObservable returns
 * AnniversaryApiService.getAnniversaryList through the ServiceManager proxy.
 */
package com.talvotro.welove.rxapi.anniversary.request;

import android.content.Context;

import com.talvotro.welove.rxapi.anniversary.service.AnniversaryApiService;
import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/** Lists the love space's anniversaries (answer: AnniversaryListResult). */
public class AnniversaryListReq extends BaseRequest {

    public AnniversaryListReq(ApiCallback apiCallback, Context context) {
        super(apiCallback, context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        return ServiceManager.getInstance().create(AnniversaryApiService.class).getAnniversaryList();
    }
}
