package com.talvotro.welove.chat.network.request.login;

import com.talvotro.welove.chat.network.services.LovespaceApiService;
import com.talvotro.welove.o.a.b.ApiClient;
import com.talvotro.welove.o.a.c.RequestCallback;
import com.talvotro.welove.o.b.BaseRequest;

import rx.d_2;

/**
 * 甜蜜圈登录请求
 */
public class LovespaceLoginReq extends BaseRequest {

    private String platform;//	平台名称

    private String platformToken;//	access_token

    private String platformRefreshToken;//	refresh_token

    private String platformUid;//	平台uid

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatformToken() {
        return platformToken;
    }

    public void setPlatformToken(String platformToken) {
        this.platformToken = platformToken;
    }

    public String getPlatformRefreshToken() {
        return platformRefreshToken;
    }

    public void setPlatformRefreshToken(String platformRefreshToken) {
        this.platformRefreshToken = platformRefreshToken;
    }

    public String getPlatformUid() {
        return platformUid;
    }

    public void setPlatformUid(String platformUid) {
        this.platformUid = platformUid;
    }

    /**
     * Every login request starts with no progress dialog, cancellation allowed and caching off; a
     * caller can still change these before sending.
     */
    public LovespaceLoginReq(RequestCallback callback, com.h.a.b.a.a_2 dataParser) {
        super(callback, dataParser);
        this.setShowProgress(false);
        this.setCancel(true);
        this.setCache(false);
    }

    /**
     * Builds the login call from the current fields, so the setters must run before the request is
     * sent.
     */
    @Override
    public d_2 getObservable() {
        ApiClient apiClient = ApiClient.getInstance();

        LovespaceApiService service = apiClient.create(LovespaceApiService.class);

        // Parameter order has to match getLoginReq: platform, token, refresh token, uid.
        return service.getLoginReq(getPlatform(), getPlatformToken(), getPlatformRefreshToken(), getPlatformUid());
    }
}
