/*
 * Holds the four platform values for the lovespace login and turns them into a network call. The
 * caller builds it with a callback and an activity, then sets the fields. When the base request
 * calls getObservable, the fields are read through the getters and passed to the service's login
 * method. The constructor fixes the options to no progress indicator, cancellable and no caching.
 * Any field still unset at that point is passed as null.
 */
package com.talvotro.welove.chat.network.request.login;

import com.talvotro.welove.chat.network.services.LovespaceApiService;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import rx.Observable;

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
     * The flags are set right after super, so every instance starts with these options.
     */
    public LovespaceLoginReq(ApiCallback callback, RxAppCompatActivity dataParser) {
        super(callback, dataParser);
        this.setShowProgress(false);
        this.setCancel(true);
        this.setCache(false);
    }

    @Override
    public Observable getObservable() {
        // The service is created on every call, and the field values are read at that moment, not
        // when the object is built.
        ServiceManager apiClient = ServiceManager.getInstance();

        LovespaceApiService service = apiClient.create(LovespaceApiService.class);

        return service.getLoginReq(getPlatform(), getPlatformToken(), getPlatformRefreshToken(), getPlatformUid());
    }
}
