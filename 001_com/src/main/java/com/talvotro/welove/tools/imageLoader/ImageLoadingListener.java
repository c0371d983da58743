package com.talvotro.welove.tools.imageLoader;

import android.graphics.Bitmap;
import android.view.View;

import java.util.List;

/**
 * Hears how an ImageLoader.displayImage goes, on the main thread: it starts, bytes arrive
 * (publishing), and it completes with the bitmap, fails, or is cancelled because the view was
 * given another image meanwhile. urls and selectedUrl are those of the call; tag is the caller's.
 */
public interface ImageLoadingListener {

    void onLoadingWillStart(List<String> urls, String selectedUrl, View view, Object tag);

    void onLoadingFailed(List<String> urls, String selectedUrl, View view, Object tag);

    void onLoadingComplete(List<String> urls, String selectedUrl, View view, Bitmap loadedImage, Object tag);

    void onLoadingCancelled(List<String> urls, String selectedUrl, View view, Object tag);

    void onLoadingPublishing(List<String> urls, String selectedUrl, View view, long current, long total, Object tag);
}
