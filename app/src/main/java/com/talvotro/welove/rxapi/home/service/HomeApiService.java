package com.talvotro.welove.rxapi.home.service;

import com.talvotro.welove.rxapi.home.response.GameWhiteListQueryResult;
import com.talvotro.welove.rxapi.home.response.PopWindowResult;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/** Retrofit endpoints of the home frame. Each call is a POST with its arguments as query parameters. */
public interface HomeApiService {

    /** Whether this device may download the games' resources. */
    @POST("v5/game/whitelist")
    Observable<GameWhiteListQueryResult> queryGameWhiteList();

    /** The pop-up notice that a push of the sub type announced. */
    @POST("v5/notice/window")
    Observable<PopWindowResult> getPopWindow(@Query("sub_type") Integer subType);
}
