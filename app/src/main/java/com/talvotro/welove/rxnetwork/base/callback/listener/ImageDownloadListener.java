package com.talvotro.welove.rxnetwork.base.callback.listener;

import android.graphics.Bitmap;

/**
 * Follows the download of a picture into a Bitmap (e.g. a chat background): it starts, makes
 * progress, may be paused or cancelled, and ends with the bitmap or an error. The image loaders
 * report through onDownloadStart/onDownloadSuccess/onDownloadFailed, which lead to the same
 * callbacks.
 */
public interface ImageDownloadListener {

    void onStart();

    /** percent: 0..100. */
    void onProgress(float percent);

    void onPause();

    void onCancel();

    void onSuccess(Bitmap bitmap);

    void onFailure(Exception e);

    default void onDownloadStart() {
        onStart();
    }

    default void onDownloadSuccess(Bitmap bitmap) {
        onSuccess(bitmap);
    }

    default void onDownloadFailed(Exception e) {
        onFailure(e);
    }
}
