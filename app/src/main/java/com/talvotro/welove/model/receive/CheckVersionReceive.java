package com.talvotro.welove.model.receive;

import com.talvotro.welove.network.BaseReceive;

/** A new version of the app: its name, the APK's download URL and its size in bytes. */
public class CheckVersionReceive extends BaseReceive {

    private String versionName;
    private String downloadUrl;
    private long size;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
