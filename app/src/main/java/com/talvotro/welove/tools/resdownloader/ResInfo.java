package com.talvotro.welove.tools.resdownloader;

import java.util.List;

/** A resource to download: its id, the file it goes to, its URLs (tried in turn), MD5 and size. */
public class ResInfo {

    private String resId;
    private String localPath;
    private List<String> urls;
    private String md5;
    private long size;

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
