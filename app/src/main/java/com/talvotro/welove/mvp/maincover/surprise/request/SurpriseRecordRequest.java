package com.talvotro.welove.mvp.maincover.surprise.request;

import android.content.Context;

import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/** Saves an uploaded surprise video as the user's surprise (answer: SurpriseUploadResult). */
public class SurpriseRecordRequest extends BaseRequest {

    private Long photoId;
    private String extension;

    public SurpriseRecordRequest(ApiCallback apiCallback, Context context) {
        super(apiCallback, context);
        setShowProgress(false);
        setCancel(false);
        setCache(false);
    }

    /** The id of the video's cover photo, sent with the video as x:photoid. */
    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    @Override
    public Observable getObservable() {
        return ServiceManager.getInstance().create(SurpriseApiService.class).saveSurpriseRecord(photoId, extension);
    }
}
