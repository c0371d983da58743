package com.talvotro.welove.rxapi.cover.service;

import com.talvotro.welove.rxapi.cover.response.GeoWeathersResult;
import com.talvotro.welove.rxnetwork.result.BaseResult;

import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/** Retrofit endpoints of where the partners are: report my position, get both partners' weather. */
public interface GeoApiService {

    /** Reports where I am now; fields names what the answer should carry (null: nothing more). */
    @POST("v5/geo/location")
    Observable<BaseResult> reportLocation(@Query("longitude") double longitude, @Query("latitude") double latitude,
                                          @Query("fields") String fields);

    /** The weather where each partner last was. */
    @POST("v5/geo/weathers")
    Observable<GeoWeathersResult> getWeathers();
}
