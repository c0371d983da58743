/*
 * Builds the add-wish request from fields filled by setters. getObservable passes photoId, text
 * and extension, in that order, to the wish service's add call, so every setter must run before
 * the request is sent.
 */
package com.talvotro.welove.rxapi.wish.request;

import android.content.Context;

import com.talvotro.welove.rxapi.wish.service.WishApiService;
import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/** Adds a wish: text, extension (the client id) and uploaded photo id (answer: AddWishResult). */
public class AddWishReq extends BaseRequest {

    /**
     * Left at 0 when no photo was uploaded, which the service takes as no photo. Text and
     * extension stay null if unset, and Retrofit then drops them from the query.
     */
    private long photoId;
    private String text;
    private String extension;

    public AddWishReq(ApiCallback apiCallback, Context context) {
        super(apiCallback, context);
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    @Override
    public Observable getObservable() {
        return ServiceManager.getInstance().create(WishApiService.class).add(photoId, text, extension);
    }
}
