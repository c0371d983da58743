/*
 * Implements every ImageLoadingListener callback as an empty method, so a caller can subclass it
 * and override only the callbacks it needs. Each method ignores its arguments.
 */
package com.talvotro.welove.tools.imageLoader;

import android.graphics.Bitmap;
import android.view.View;

public class SimpleImageLoadingListener implements ImageLoadingListener {
    @Override
    public void onLoadingWillStart(String imgUrl, String imgId, View view, Object callbackData) {

    }

    @Override
    public void onLoadingFailed(String imgUrl, String imgId, View view, Object callbackData) {

    }

    @Override
    public void onLoadingComplete(String imgUrl, String imgId, View view, Bitmap bitmap, Object callbackData) {

    }

    @Override
    public void onLoadingCancelled(String imgUrl, String imgId, View view, Object callbackData) {

    }

    @Override
    public void onLoadingPublishing(String imgUrl, String imgId, View view, long currentSteamSize, long imgSteamSumSize, Object callbackData) {

    }
}
