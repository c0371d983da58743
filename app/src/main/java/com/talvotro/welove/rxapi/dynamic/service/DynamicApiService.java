package com.talvotro.welove.rxapi.dynamic.service;

import com.talvotro.welove.rxapi.dynamic.response.MomentListResult;

import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/** Retrofit endpoints of the moments (what each partner did in the love space). */
public interface DynamicApiService {

    /** The moments of a member of the love space (the user or the partner), newest first. */
    @POST("v5/moments/list")
    Observable<MomentListResult> getMoments(@Query("user_id") long userId);
}
