/*
 * Retrofit interface that posts end_time and count as query parameters and returns the album list
 * as an RxJava Observable.
 */
package com.talvotro.welove.model.send.album;

import com.talvotro.welove.rxapi.album.response.AlbumListResult;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface AlbumListApiService {

    @POST("v5/album/list")
    Observable<AlbumListResult> getAlbumList(@Query("end_time") long endTime, @Query("count") int count);

}
