package com.talvotro.welove.mvp.maincover.surprise.request;

import com.talvotro.welove.mvp.maincover.surprise.model.SurpriseUploadResult;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/** The surprise video's Rx endpoints. */
public interface SurpriseApiService {

    /** Saves the user's surprise: the cover photo its video was uploaded with, and its extension. */
    @POST("v5/surprise/record")
    Observable<SurpriseUploadResult> saveSurpriseRecord(@Query("photo_id") Long photoId,
                                                        @Query("extension") String extension);
}
