package com.talvotro.welove.rxapi.loveTrace.request;

import com.talvotro.welove.rxapi.loveTrace.service.LoveTraceApiService;
import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import rx.Observable;

/**
 * Asks for one page of the partner's love trace (answer: LoveTraceListResult): the records older
 * than the last record id, or the newest page for 0. The list shows its own loading state, so no
 * progress dialog; not cached.
 */
public class LoveTraceReq extends BaseRequest {

    private long lastRecordId;

    public LoveTraceReq(ApiCallback apiCallback, RxAppCompatActivity activity) {
        super(apiCallback, activity);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    public void setLastRecordId(long lastRecordId) {
        this.lastRecordId = lastRecordId;
    }

    @Override
    public Observable getObservable() {
        return ServiceManager.getInstance().create(LoveTraceApiService.class).getLoveTrace(lastRecordId);
    }
}
