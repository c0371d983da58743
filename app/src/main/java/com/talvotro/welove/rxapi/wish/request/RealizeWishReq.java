/*
 * Builds the request that marks a wish as come true or not. wishId and realize are set through
 * setters and read by getObservable for the wish service's realize call.
 */
package com.talvotro.welove.rxapi.wish.request;

import android.content.Context;

import com.talvotro.welove.rxapi.wish.service.WishApiService;
import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/** Marks one of the user's wishes as come true (1) or not (0) (answer: a plain result). */
public class RealizeWishReq extends BaseRequest {

    private long wishId;
    /**
     * Not checked here, so any int goes to the server. Left unset it is 0, so a missing setRealize
     * call marks the wish as not come true.
     */
    private int realize;

    public RealizeWishReq(ApiCallback apiCallback, Context context) {
        super(apiCallback, context);
    }

    public void setWishId(long wishId) {
        this.wishId = wishId;
    }

    public void setRealize(int realize) {
        this.realize = realize;
    }

    @Override
    public Observable getObservable() {
        return ServiceManager.getInstance().create(WishApiService.class).realize(wishId, realize);
    }
}
