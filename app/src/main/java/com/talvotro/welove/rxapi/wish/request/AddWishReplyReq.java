/*
 * Builds the wish-reply request from values set one by one. The caller fills wishId, subType and
 * extension through setters before the request is sent, and getObservable reads them at that
 * moment for the wish service's reply call.
 */
package com.talvotro.welove.rxapi.wish.request;

import android.content.Context;

import com.talvotro.welove.rxapi.wish.service.WishApiService;
import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/** Replies to the partner's wish with a reply type (answer: AddWishReplyResult). */
public class AddWishReplyReq extends BaseRequest {

    /**
     * Any field left unset keeps its default: 0 for the id and type, and null for extension, which
     * Retrofit leaves out of the query.
     */
    private long wishId;
    private int subType;
    private String extension;

    public AddWishReplyReq(ApiCallback apiCallback, Context context) {
        // No progress, cancel or cache flag is set, so BaseRequest's defaults apply.
        super(apiCallback, context);
    }

    public void setWishId(long wishId) {
        this.wishId = wishId;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    @Override
    public Observable getObservable() {
        return ServiceManager.getInstance().create(WishApiService.class).reply(wishId, subType, extension);
    }
}
