/*
 * Wraps the love-tree resource version call as a Rx request. The constructor forwards the callback
 * and context to BaseRequest and sets its flags. getObservable returns the settings service's
 * getTreeVersion call, which takes no arguments.
 */
package com.talvotro.welove.rxapi.settings.request;

import android.content.Context;

import com.talvotro.welove.rxapi.settings.services.SettingsApiService;
import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/** Fetches the version of the love-tree game's resources (answer: TreeVersionResult). */
public class TreeVersionReq extends BaseRequest {

    public TreeVersionReq(ApiCallback apiCallback, Context context) {
        super(apiCallback, context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        // The version comes back as a string, so any comparison with a stored version falls to the
        // callback.
        return ServiceManager.getInstance().create(SettingsApiService.class).getTreeVersion();
    }
}
