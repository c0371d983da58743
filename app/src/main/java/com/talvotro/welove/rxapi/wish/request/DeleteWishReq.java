/*
 * Builds the delete-wish request. The id is set after construction and read by getObservable when
 * it builds the wish service's delete call.
 */
package com.talvotro.welove.rxapi.wish.request;

import android.content.Context;

import com.talvotro.welove.rxapi.wish.service.WishApiService;
import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/** Deletes one of the user's wishes (answer: a plain result). */
public class DeleteWishReq extends BaseRequest {

    /**
     * Defaults to 0 if setWishId is never called, and the call is still made with that id.
     */
    private long wishId;

    public DeleteWishReq(ApiCallback apiCallback, Context context) {
        super(apiCallback, context);
    }

    public void setWishId(long wishId) {
        this.wishId = wishId;
    }

    @Override
    public Observable getObservable() {
        return ServiceManager.getInstance().create(WishApiService.class).delete(wishId);
    }
}
