/*
 * Sends the chosen photo id to v5/space/cover through CoverApiService. getObservable reads the
 * field when the request runs, so setPhotoId must be called before then.
 */
package com.talvotro.welove.rxapi.cover.request;

import android.content.Context;

import com.talvotro.welove.rxapi.cover.service.CoverApiService;
import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/** Makes a photo the love space's cover (answer: SpaceCoverResult, with the cover's URL). */
public class SpaceCoverReq extends BaseRequest {

    /**
     * Boxed so it stays null until set, and Retrofit leaves a null photo_id out of the query.
     */
    private Long photoId;

    /**
     * No dialog, cancellable and not cached.
     */
    public SpaceCoverReq(ApiCallback apiCallback, Context context) {
        super(apiCallback, context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    @Override
    public Observable getObservable() {
        return ServiceManager.getInstance().create(CoverApiService.class).setSpaceCover(photoId);
    }
}
