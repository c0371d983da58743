package com.talvotro.welove.net.http.callback.download;

import android.graphics.Bitmap;

/** Hears how an image download goes: start, progress (0..1), pause, cancel, the bitmap, or the failure. */
public interface ImageDownloadListener {

    void onProgress(float percent);

    void onStart();

    void onPause();

    void onCancel();

    void onSuccess(Bitmap bitmap);

    void onFailure(Exception e);
}
