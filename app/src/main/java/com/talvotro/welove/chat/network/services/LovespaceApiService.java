/*
 * Retrofit interface for the login endpoint: a POST that sends the four platform values in the
 * query string, not the body, and parses the reply into LovespaceLoginResult.
 */
package com.talvotro.welove.chat.network.services;

import com.talvotro.welove.chat.network.response.login.LovespaceLoginResult;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface LovespaceApiService {

    @POST("v5/passport/sweet/login")
    Observable<LovespaceLoginResult> getLoginReq(@Query("platform") String platform, @Query("platform_token") String platformToken,
                                                        @Query("platform_refresh_token") String platformRefreshToken, @Query("platform_uid") String platformUid);

}
