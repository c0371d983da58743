package com.talvotro.welove.rxapi.album.requset;

import android.content.Context;
import com.talvotro.welove.rxapi.album.response.AlbumPhotoDeleteResult;
import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/** Takes photos out of an album (v5/album/photo/delete; answer: AlbumPhotoDeleteResult), with a progress dialog of the screen's own. */
public class AlbumPhotoDeleteReq extends BaseRequest {

    /** The Retrofit endpoint of this request. */
    public interface Service {
        @POST("v5/album/photo/delete")
        Observable<AlbumPhotoDeleteResult> deletePhotos(@Query("album_id") long albumId,
                                                        @Query("photo_ids") String photoIds);
    }

    private long albumId;
    private String photoIds;

    public AlbumPhotoDeleteReq(ApiCallback apiCallback, Context context) {
        super(apiCallback, context);
        setShowProgress(false);
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    /** The photos' ids, comma separated. */
    public void setPhotoIds(String photoIds) {
        this.photoIds = photoIds;
    }

    @Override
    public Observable getObservable() {
        return ServiceManager.getInstance().create(Service.class).deletePhotos(albumId, photoIds);
    }
}
