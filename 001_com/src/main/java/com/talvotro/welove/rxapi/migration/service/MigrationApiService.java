package com.talvotro.welove.rxapi.migration.service;

import com.talvotro.welove.rxapi.migration.response.MigrationProgressResult;
import com.talvotro.welove.rxapi.migration.response.MigrationShowDataResult;

import e.c.o;
import e.c.t;

import rx.Observable;

public interface MigrationApiService {

    /**
     * The annotation value is the endpoint path, and it differs from the method name, which says
     * showdata.
     */
    @o(a = "v5/welove/migration/showstate")
    Observable<MigrationShowDataResult> migrationShowData();

    /**
     * The space id goes into the query under migration_space_id.
     */
    @o(a = "v5/welove/migration/progress")
    Observable<MigrationProgressResult> migrationProgress(@t(a = "migration_space_id") long migrationSpaceId);
}
