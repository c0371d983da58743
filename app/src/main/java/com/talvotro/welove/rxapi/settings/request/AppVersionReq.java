/*
 * A request with no parameters that wraps SettingsApiService.getAppVersion.
 */
package com.talvotro.welove.rxapi.settings.request;

import android.content.Context;

import com.talvotro.welove.rxapi.settings.services.SettingsApiService;
import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/** Asks for the newest version of the app (answer: AppVersionResult), without a progress dialog. */
public class AppVersionReq extends BaseRequest {

    /**
     * Turns setShowProgress and setCache off and setCancel on, so every instance starts with these
     * flags.
     */
    public AppVersionReq(ApiCallback apiCallback, Context context) {
        super(apiCallback, context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        // Asks ServiceManager for the settings service each time it is called.
        return ServiceManager.getInstance().create(SettingsApiService.class).getAppVersion();
    }
}
