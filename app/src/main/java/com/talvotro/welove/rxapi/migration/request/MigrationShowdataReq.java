/*
 * Requests the migration show-state data with no parameters. Both constructors apply identical
 * flags, hiding progress, allowing cancel and disabling the cache, unlike LovetreeVideoInfoReq,
 * whose Context constructor shows progress.
 */
package com.talvotro.welove.rxapi.migration.request;

import android.content.Context;

import com.rx.lifecycle.components.base.RequestContext;
import com.talvotro.welove.rxapi.migration.service.MigrationApiService;
import com.talvotro.welove.rxnetwork.api.ApiRequest;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

public class MigrationShowdataReq extends ApiRequest {

    public MigrationShowdataReq(ApiSubscriber subscriber, RequestContext requestContext) {
        super(subscriber, requestContext);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    public MigrationShowdataReq(ApiSubscriber subscriber, Context context) {
        super(subscriber, context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        // The emitted item is a MigrationShowDataResult, as declared on MigrationApiService.
        return ServiceManager.getInstance().create(MigrationApiService.class).migrationShowData();
    }
}
