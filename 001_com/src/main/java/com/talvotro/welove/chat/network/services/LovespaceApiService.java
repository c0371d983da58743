package com.talvotro.welove.chat.network.services;

import com.talvotro.welove.chat.network.response.login.LovespaceLoginResult;

import f.c.o;
import f.c.t;

import rx.d_2;

public interface LovespaceApiService {

    /**
     * The values go as query parameters on a POST, not in the request body.
     */
    @o(a = "v5/passport/sweet/login")
    d_2<LovespaceLoginResult> getLoginReq(@t(a = "platform") String platform, @t(a = "platform_token") String platformToken,
                                                        @t(a = "platform_refresh_token") String platformRefreshToken, @t(a = "platform_uid") String platformUid);

}
