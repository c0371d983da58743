/*
 * Requests migration progress for one space. The caller sets migrationSpaceId, and getObservable
 * passes that id to MigrationApiService.migrationProgress. Both constructors apply the same flags:
 * no progress display, cancellable, not cached.
 */
package com.talvotro.welove.rxapi.migration.request;

import android.content.Context;

import com.rx.lifecycle.components.base.RequestContext;
import com.talvotro.welove.rxapi.migration.service.MigrationApiService;
import com.talvotro.welove.rxnetwork.api.ApiRequest;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

public class MigrationProgressReq extends ApiRequest {

    /**
     * Read only when getObservable runs, so it must be set before then; if it is never set, 0 is
     * sent.
     */
    private long migrationSpaceId;

    public long getMigrationSpaceId() {
        return migrationSpaceId;
    }

    public void setMigrationSpaceId(long migrationSpaceId) {
        this.migrationSpaceId = migrationSpaceId;
    }

    public MigrationProgressReq(ApiSubscriber subscriber, RequestContext requestContext) {
        super(subscriber, requestContext);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    public MigrationProgressReq(ApiSubscriber subscriber, Context context) {
        super(subscriber, context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        return ServiceManager.getInstance().create(MigrationApiService.class).migrationProgress(getMigrationSpaceId());
    }
}
