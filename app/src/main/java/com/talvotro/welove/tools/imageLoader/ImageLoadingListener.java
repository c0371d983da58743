package com.talvotro.welove.tools.imageLoader;

import android.graphics.Bitmap;
import android.view.View;

import java.util.List;

/**
 * Hears how an ImageLoader.displayImage goes, on the main thread: it starts, bytes arrive
 * (publishing), and it completes with the bitmap, fails, or is cancelled because the view was
 * given another image meanwhile. urls and selectedUrl are those of the call; tag is the caller's.
 * Older screens hear the same events in the single-image form (the image's URI and key), which the
 * list form hands on to by default: a listener overrides the one form it uses.
 */
public interface ImageLoadingListener {

    default void onLoadingWillStart(List<String> urls, String selectedUrl, View view, Object tag) {
        onLoadingWillStart(selectedUrl, selectedUrl, view, tag);
    }

    default void onLoadingFailed(List<String> urls, String selectedUrl, View view, Object tag) {
        onLoadingFailed(selectedUrl, selectedUrl, view, tag);
    }

    default void onLoadingComplete(List<String> urls, String selectedUrl, View view, Bitmap loadedImage, Object tag) {
        onLoadingComplete(selectedUrl, selectedUrl, view, loadedImage, tag);
    }

    default void onLoadingCancelled(List<String> urls, String selectedUrl, View view, Object tag) {
        onLoadingCancelled(selectedUrl, selectedUrl, view, tag);
    }

    default void onLoadingPublishing(List<String> urls, String selectedUrl, View view, long current, long total, Object tag) {
        onLoadingPublishing(selectedUrl, selectedUrl, view, current, total, tag);
    }

    /** The single-image form of the start: the image's URI and its key. */
    default void onLoadingWillStart(String imageUri, String cacheKey, View view, Object tag) {
    }

    default void onLoadingFailed(String imageUri, String cacheKey, View view, Object tag) {
    }

    default void onLoadingComplete(String imageUri, String cacheKey, View view, Bitmap loadedImage, Object tag) {
    }

    default void onLoadingCancelled(String imageUri, String cacheKey, View view, Object tag) {
    }

    default void onLoadingPublishing(String imageUri, String cacheKey, View view, long current, long total, Object tag) {
    }
}
