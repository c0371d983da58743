package com.talvotro.welove.rxapi.settings.response;

import com.talvotro.welove.rxnetwork.result.BaseResult;

/** Answer of v5/app/version: the newest version's code and name and where to download it. */
public class AppVersionResult extends BaseResult {

    private long versionCode;
    private String versionName;
    private String downloadUrl;

    public long getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
