package com.talvotro.welove.rxapi.migration.response;

import com.talvotro.welove.rxnetwork.result.BaseResult;

/** How far the migration of a love space has got (v5/welove/migration/progress), in percent. */
public class MigrationProgressResult extends BaseResult {

    private int progress;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
