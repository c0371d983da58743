package com.talvotro.welove.rxapi.loveTrace.service;

import com.talvotro.welove.rxapi.loveTrace.response.LoveTraceListResult;

import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/** Retrofit endpoints of the love trace (what the partner did, as the server saw it). */
public interface LoveTraceApiService {

    /** The page of the partner's records older than lastRecordId (0: the newest page). */
    @POST("v5/lovetrace/list")
    Observable<LoveTraceListResult> getLoveTrace(@Query("last_record_id") long lastRecordId);
}
