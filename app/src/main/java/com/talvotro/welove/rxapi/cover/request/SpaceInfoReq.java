/*
 * Sends the optional login flag, position and time zone to v5/space/info through CoverApiService.
 * The setters fill boxed fields that start as null, and getObservable reads them when the request
 * runs. Whatever is set by then goes along, and Retrofit leaves out the rest.
 */
package com.talvotro.welove.rxapi.cover.request;

import android.content.Context;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.cover.service.CoverApiService;
import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/**
 * Fetches the love space info (answer: SpaceInfoResult), without a progress dialog; can be
 * cancelled, not cached. isLogin, rectangle and timezone go along only when set.
 */
public class SpaceInfoReq extends BaseRequest {

    private Integer isLogin;
    private String rectangle;
    private String timezone;

    /**
     * Both constructors apply the same flags; this one takes the activity, the other any Context.
     */
    public SpaceInfoReq(ApiCallback apiCallback, RxAppCompatActivity activity) {
        super(apiCallback, activity);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    public SpaceInfoReq(ApiCallback apiCallback, Context context) {
        super(apiCallback, context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    /**
     * Example: setIsLogin(1) sends is_login=1 to report a login; without this call the parameter
     * is absent.
     */
    public void setIsLogin(int isLogin) {
        this.isLogin = isLogin;
    }

    /** "longitude,latitude" of the user. */
    public void setRectangle(String rectangle) {
        this.rectangle = rectangle;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    @Override
    public Observable getObservable() {
        return ServiceManager.getInstance().create(CoverApiService.class).getSpaceInfo(isLogin, rectangle, timezone);
    }
}
