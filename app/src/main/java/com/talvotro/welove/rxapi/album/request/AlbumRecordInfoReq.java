/*
 * Holds an album id and a record id fixed at construction, and getObservable sends them to the
 * server through the ServiceManager proxy of CircleContentService.
 */
package com.talvotro.welove.rxapi.album.request;

import android.content.Context;

import com.talvotro.welove.rxapi.circle.CircleContentService;
import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/**
 * Asks for one upload record of an album (answer: AlbumRecordInfoResult), without a progress dialog.
 */
public class AlbumRecordInfoReq extends BaseRequest {

    private final long albumId;
    private final long recordId;

    public AlbumRecordInfoReq(ApiCallback apiCallback, Context context, long albumId, long recordId) {
        super(apiCallback, context);
        this.albumId = albumId;
        this.recordId = recordId;
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        // The call lives in CircleContentService, not in an album service; albumId goes first and
        // recordId second.
        return ServiceManager.getInstance().create(CircleContentService.class).getAlbumRecord(albumId, recordId);
    }
}
