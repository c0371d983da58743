/*
 * Retrofit interface for two migration endpoints. Both are POSTs that return RxJava Observables,
 * and the progress call sends the space id as a query parameter rather than in the body.
 */
package com.talvotro.welove.rxapi.migration.service;

import com.talvotro.welove.rxapi.migration.response.MigrationProgressResult;
import com.talvotro.welove.rxapi.migration.response.MigrationShowDataResult;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface MigrationApiService {

    @POST("v5/welove/migration/showstate")
    Observable<MigrationShowDataResult> migrationShowData();

    @POST("v5/welove/migration/progress")
    Observable<MigrationProgressResult> migrationProgress(@Query("migration_space_id") long migrationSpaceId);
}
