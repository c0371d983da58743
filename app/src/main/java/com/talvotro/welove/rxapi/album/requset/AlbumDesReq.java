/*
 * Callers set the album id and the description, then the base request runs getObservable, which
 * sends both through the nested Service endpoint.
 */
package com.talvotro.welove.rxapi.album.requset;

import android.content.Context;

import com.talvotro.welove.rxapi.album.response.AlbumEditCreateResult;
import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/** Sets an album's description (v5/album/desc; answer: AlbumEditCreateResult), with a progress dialog of the screen's own. */
public class AlbumDesReq extends BaseRequest {

    /** The Retrofit endpoint of this request. */
    public interface Service {
        /**
         * Both values travel as query parameters of a POST.
         */
        @POST("v5/album/desc")
        Observable<AlbumEditCreateResult> setDescription(@Query("album_id") long albumId,
                                                         @Query("album_description") String description);
    }

    /**
     * Both fields keep their defaults (0 and null) unless set, and getObservable reads them only
     * when it is called, so the setters must come first.
     */
    private long albumId;
    private String albumDescription;

    public AlbumDesReq(ApiCallback apiCallback, Context context) {
        super(apiCallback, context);
        // Only showProgress is set here; the cancel and cache flags are left as BaseRequest sets
        // them.
        setShowProgress(false);
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setAlbumDescription(String albumDescription) {
        this.albumDescription = albumDescription;
    }

    @Override
    public Observable getObservable() {
        // Creates the nested Service through ServiceManager, so this endpoint is not part of a
        // shared service interface.
        return ServiceManager.getInstance().create(Service.class).setDescription(albumId, albumDescription);
    }
}
