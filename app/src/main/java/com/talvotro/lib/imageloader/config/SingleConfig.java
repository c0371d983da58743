package com.talvotro.lib.imageloader.config;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.transition.Transition;

/** The settings of one ImageLoader request; here the callback of a load into a Bitmap. */
public class SingleConfig {

    /** Hears how a load into a Bitmap (ImageLoader.intoBitmap) goes, on the main thread. */
    public interface ImageCallback {

        void onLoadStarted(Drawable placeholder);

        void onLoadFailed(Drawable errorDrawable);

        void onLoadCleared(Drawable placeholder);

        void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition);
    }
}
