/*
 * Builds a paged wish-list request. The love space and the page window are set through setters and
 * read by getObservable for the wish service's list call.
 */
package com.talvotro.welove.rxapi.wish.request;

import android.content.Context;

import com.talvotro.welove.rxapi.wish.service.WishApiService;
import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/** Fetches a page of the love space's wishes (answer: WishListResult). */
public class WishListReq extends BaseRequest {

    private long loveSpaceId;
    /**
     * start and count go to the server unchanged under those names; each is sent as 0 if its
     * setter is never called.
     */
    private int start;
    private int count;

    public WishListReq(ApiCallback apiCallback, Context context) {
        super(apiCallback, context);
    }

    public void setLoveSpaceId(long loveSpaceId) {
        this.loveSpaceId = loveSpaceId;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public Observable getObservable() {
        return ServiceManager.getInstance().create(WishApiService.class).list(loveSpaceId, start, count);
    }
}
