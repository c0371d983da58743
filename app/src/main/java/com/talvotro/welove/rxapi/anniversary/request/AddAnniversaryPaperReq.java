/*
 * Builds the request that sticks a note on an anniversary: the id and the text are fixed at
 * construction, and getObservable passes both to AnniversaryApiService.addPaper through the
 * ServiceManager proxy. Unlike the list requests, showProgress is true here.
 */
package com.talvotro.welove.rxapi.anniversary.request;

import android.content.Context;

import com.talvotro.welove.rxapi.anniversary.service.AnniversaryApiService;
import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/** Sticks a note on an anniversary (answer: SimpleResult). */
public class AddAnniversaryPaperReq extends BaseRequest {

    private final long anniversaryId;
    private final String text;

    public AddAnniversaryPaperReq(ApiCallback apiCallback, Context context, long anniversaryId, String text) {
        super(apiCallback, context);
        this.anniversaryId = anniversaryId;
        this.text = text;
        setShowProgress(true);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        return ServiceManager.getInstance().create(AnniversaryApiService.class).addPaper(anniversaryId, text);
    }
}
