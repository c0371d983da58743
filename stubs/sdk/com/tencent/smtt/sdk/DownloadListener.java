package com.tencent.smtt.sdk;

/** Stand-in for the Tencent X5 (TBS) web engine's DownloadListener: a link the page can't show is a download. */
public interface DownloadListener {

    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength);
}
