/*
 * Builds the delete request: the anniversary id is fixed at construction, and getObservable passes
 * it to AnniversaryApiService.deleteAnniversary through the ServiceManager proxy. showProgress is
 * true here.
 */
package com.talvotro.welove.rxapi.anniversary.request;

import android.content.Context;

import com.talvotro.welove.rxapi.anniversary.service.AnniversaryApiService;
import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/** Deletes one anniversary the couple added (answer: SimpleResult). */
public class DeleteAnniversaryReq extends BaseRequest {

    private final long anniversaryId;

    public DeleteAnniversaryReq(ApiCallback apiCallback, Context context, long anniversaryId) {
        super(apiCallback, context);
        this.anniversaryId = anniversaryId;
        setShowProgress(true);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        return ServiceManager.getInstance().create(AnniversaryApiService.class).deleteAnniversary(anniversaryId);
    }
}
