package com.talvotro.welove.rxapi.anniversary.request;

import android.content.Context;

import com.talvotro.welove.rxapi.anniversary.service.AnniversaryApiService;
import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/** Puts the couple's added anniversaries in a new order (answer: SimpleResult). */
public class SortAnniversaryReq extends BaseRequest {

    private final String newsort;

    /** newsort: the anniversaries' ids in their new order, comma separated. */
    public SortAnniversaryReq(ApiCallback apiCallback, Context context, String newsort) {
        super(apiCallback, context);
        this.newsort = newsort;
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        return ServiceManager.getInstance().create(AnniversaryApiService.class).sortAnniversaries(newsort);
    }
}
