/*
 * Builds the request for one wish. The love space id and the wish's own id are set through setters
 * and read by getObservable for the wish service's get call.
 */
package com.talvotro.welove.rxapi.wish.request;

import android.content.Context;

import com.talvotro.welove.rxapi.wish.service.WishApiService;
import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/** Fetches one wish of the love space by its id (answer: UgcGetResult). */
public class UgcGetReq extends BaseRequest {

    private long loveSpaceId;
    /**
     * The wish's own id, sent as subject_id, while loveSpaceId goes as love_space_id. Both are
     * sent as 0 when unset.
     */
    private long subjectId;

    public UgcGetReq(ApiCallback apiCallback, Context context) {
        super(apiCallback, context);
    }

    public void setLoveSpaceId(long loveSpaceId) {
        this.loveSpaceId = loveSpaceId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    @Override
    public Observable getObservable() {
        return ServiceManager.getInstance().create(WishApiService.class).get(loveSpaceId, subjectId);
    }
}
