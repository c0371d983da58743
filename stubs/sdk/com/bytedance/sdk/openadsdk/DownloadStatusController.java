package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ByteDance (Pangle) ads SDK's DownloadStatusController: pauses/resumes or
 * cancels the download of an app an ad offers.
 */
public interface DownloadStatusController {

    void changeDownloadStatus();

    void cancelDownload();
}
