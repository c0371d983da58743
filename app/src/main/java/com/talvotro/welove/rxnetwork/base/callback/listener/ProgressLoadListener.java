package com.talvotro.welove.rxnetwork.base.callback.listener;

/**
 * Follows a picture load byte by byte: it starts, each chunk read (bytes so far of the expected
 * length, then a call to redraw the progress), and it finishes.
 */
public interface ProgressLoadListener {

    void onLoadStarted();

    void onProgress(long bytesRead, long expectedLength);

    void onProgressUpdated();

    void onLoadFinished();
}
