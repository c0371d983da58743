package com.talvotro.welove.rxapi.missyou.service;

import com.talvotro.welove.rxapi.missyou.response.MissYouResult;

import retrofit2.http.POST;
import rx.Observable;

/** Retrofit endpoints of "miss you": say it to the partner, or see how often each said it. */
public interface MissYouApiService {

    /** Tells the partner that I miss them now. */
    @POST("v5/missyou/send")
    Observable<MissYouResult> sendMissYou();

    /** How often I and the partner said it; the partner's ones count as seen afterwards. */
    @POST("v5/missyou/info")
    Observable<MissYouResult> getMissYouInfo();
}
