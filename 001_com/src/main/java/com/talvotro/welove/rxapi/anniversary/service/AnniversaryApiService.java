package com.talvotro.welove.rxapi.anniversary.service;

import com.talvotro.welove.rxapi.anniversary.response.AnniversaryDetailResult;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/** Retrofit endpoints of the anniversaries. Each call is a POST with its arguments as query parameters. */
public interface AnniversaryApiService {

    /** One anniversary of the love space by its sub type. */
    @POST("v5/anniversary/detail")
    Observable<AnniversaryDetailResult> getAnniversaryDetail(@Query("sub_type") Integer subType);
}
