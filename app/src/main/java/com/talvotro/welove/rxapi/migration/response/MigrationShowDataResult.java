/*
 * Holds the body of the show-state response: a migrating user id, a time, a love space id and a
 * state code, each with a getter and a setter. toString serializes the whole object to JSON with a
 * default Gson, so inherited BaseResult fields appear as well.
 */
package com.talvotro.welove.rxapi.migration.response;

import com.google.gson.GsonBuilder;
import com.talvotro.welove.rxnetwork.result.BaseResult;

public class MigrationShowDataResult extends BaseResult {

    private long migrationUser;
    private long migrationTime;
    /**
     * The class has no naming annotations, so Gson matches JSON keys to these field names exactly
     * as written, mixed underscore and camel case included.
     */
    private long love_spaceId;
    private int migration_state;

    public long getMigrationUser() {
        return migrationUser;
    }

    public void setMigrationUser(long migrationUser) {
        this.migrationUser = migrationUser;
    }

    public long getMigrationTime() {
        return migrationTime;
    }

    public void setMigrationTime(long migrationTime) {
        this.migrationTime = migrationTime;
    }

    public long getLove_spaceId() {
        return love_spaceId;
    }

    public void setLove_spaceId(long love_spaceId) {
        this.love_spaceId = love_spaceId;
    }

    public int getMigration_state() {
        return migration_state;
    }

    public void setMigration_state(int migration_state) {
        this.migration_state = migration_state;
    }

    @Override
    public String toString() {
        return new GsonBuilder().create().toJson(this);
    }
}
