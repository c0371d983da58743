package com.talvotro.welove.rxapi.settings.response;

import com.talvotro.welove.rxnetwork.result.BaseResult;

/** Answer of v5/tree/version: the version of the love-tree game's resources. */
public class TreeVersionResult extends BaseResult {

    private String version;

    public String getVersion() {
        return version;
    }
}
