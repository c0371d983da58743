/*
 * Builds a request whose observable fetches the couplet from the cover API service through the
 * shared ServiceManager. Callers pass a callback with either an activity or a plain context.
 */
package com.talvotro.welove.rxapi.cover.request;

import android.content.Context;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.cover.service.CoverApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;

import rx.Observable;

public class CoupletReq extends BaseRequest{
    public CoupletReq(ApiCallback apiCallback, RxAppCompatActivity activity){
        super(apiCallback,activity);
        // Both constructors turn the progress and cache flags off and the cancel flag on, so the
        // two entry points behave alike; change them together.
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    public CoupletReq(ApiCallback apiCallback, Context context){
        super(apiCallback,context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        // getCouplet takes no arguments, so this request carries no fields of its own.
        return ServiceManager.getInstance().create(CoverApiService.class).getCouplet();
    }
}
