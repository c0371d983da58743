/*
 * Builds the request for a wish's replies. The wish id is set after construction and read by
 * getObservable for the wish service's replies call.
 */
package com.talvotro.welove.rxapi.wish.request;

import android.content.Context;

import com.talvotro.welove.rxapi.wish.service.WishApiService;
import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/** Fetches the replies to a wish (answer: WishReplyListResult). */
public class WishReplyListReq extends BaseRequest {

    /**
     * Defaults to 0 when setWishId is not called, and is sent unchanged as wish_id.
     */
    private long wishId;

    public WishReplyListReq(ApiCallback apiCallback, Context context) {
        super(apiCallback, context);
    }

    public void setWishId(long wishId) {
        this.wishId = wishId;
    }

    @Override
    public Observable getObservable() {
        return ServiceManager.getInstance().create(WishApiService.class).replies(wishId);
    }
}
