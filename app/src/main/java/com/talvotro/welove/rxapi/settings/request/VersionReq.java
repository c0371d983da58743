/*
 * Asks the settings service for the latest version, sending the version name set on the request.
 * Both constructors turn the progress, cancel and cache flags on.
 */
package com.talvotro.welove.rxapi.settings.request;

import android.content.Context;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.settings.services.SettingsApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;

import rx.Observable;

public class VersionReq extends BaseRequest {

    private String versionName;

    public VersionReq(ApiCallback apiCallback, RxAppCompatActivity activity){
        super(apiCallback,activity);
        // Progress and cache are on here, unlike the couplet request; set the same flags in both
        // constructors so activity and context callers behave alike.
        setShowProgress(true);
        setCancel(true);
        setCache(true);
    }

    public VersionReq(ApiCallback apiCallback, Context context){
        super(apiCallback,context);
        setShowProgress(true);
        setCancel(true);
        setCache(true);
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public Observable getObservable() {
        // If setVersionName was never called, versionName is null and that null is what reaches
        // getLatestVersion.
        return ServiceManager.getInstance().create(SettingsApiService.class).getLatestVersion(getVersionName());
    }

}
