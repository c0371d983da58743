package com.talvotro.welove.rxapi.analyst.service;

import com.talvotro.welove.rxapi.analyst.model.ApiGrayResult;
import com.talvotro.welove.rxnetwork.result.SimpleResult;

import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/** Retrofit endpoints of analytics: click reports and the gray (staged rollout) switches. */
public interface AnalystService {

    /** Reports a click on the module's position. */
    @POST("v5/analyst/click")
    Observable<SimpleResult> appClickAnalyst(@Query("module") Integer module, @Query("position") Integer position);

    /** The gray switch of the type (e.g. 2: timeline photo compression) for this user. */
    @POST("v5/analyst/gray")
    Observable<ApiGrayResult> getGrayConfig(@Query("gray_type") int grayType);
}
