/*
 * Builds the Rx request for the WeChat union-id check. The constructor hands the callback and
 * context to BaseRequest and sets its three flags. getObservable returns the settings service's
 * call, which takes no arguments.
 */
package com.talvotro.welove.rxapi.settings.request;

import android.content.Context;

import com.talvotro.welove.rxapi.settings.services.SettingsApiService;
import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/** Asks whether the user's WeChat login has a union id (answer: GetWechatUnionIdResult). */
public class GetWechatUnionIdReq extends BaseRequest {

    public GetWechatUnionIdReq(ApiCallback apiCallback, Context context) {
        super(apiCallback, context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        // The request has no fields, so every call sends the same empty query.
        return ServiceManager.getInstance().create(SettingsApiService.class).getWechatUnionId();
    }
}
