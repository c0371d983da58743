package com.talvotro.welove.rxapi.anniversary.request;

import android.content.Context;

import com.talvotro.welove.rxapi.anniversary.service.AnniversaryApiService;
import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/** Fetches one anniversary of the love space by its sub type (20006: the day the couple got together; answer: AnniversaryDetailResult). */
public class AnniversaryDetailReq extends BaseRequest {

    private Integer subType;

    public AnniversaryDetailReq(ApiCallback apiCallback, Context context) {
        super(apiCallback, context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    /** The anniversary's sub type. */
    public void setSubType(int subType) {
        this.subType = subType;
    }

    @Override
    public Observable getObservable() {
        return ServiceManager.getInstance().create(AnniversaryApiService.class).getAnniversaryDetail(subType);
    }
}
