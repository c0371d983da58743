package com.talvotro.welove.rxnetwork.base.callback.download;

/**
 * Follows a download with its progress: it starts, makes progress (bytes so far of the total),
 * and ends complete, cancelled or with an error.
 */
public interface ProgressListener {

    void onStart();

    void onProgress(long downloadSize, long totalSize);

    void onCancel();

    void onComplete();

    void onError(Exception e);
}
