/*
 * Holds, unchanged after build, what ImageLoaderManager needs to show one picture: the context,
 * the URLs to try in order, the decode size, and the placeholder and error resources. The Builder
 * takes the context and URLs at once; every other value is optional and stays 0 when not set.
 */
package com.talvotro.welove.tools.imageloaders.base;

import android.content.Context;

import java.util.Collections;
import java.util.List;

/**
 * What to show in an image view (see ImageLoaderManager): the picture's URLs (the first tried
 * first), the wanted size, and the placeholder and error pictures. Made with its Builder.
 */
public class ImageLoader {

    private final Context context;
    private final List<String> urls;
    private final int width;
    private final int height;
    private final int placeHolderId;
    private final int erroHolderId;

    private ImageLoader(Builder builder) {
        this.context = builder.context;
        this.urls = builder.urls;
        this.width = builder.width;
        this.height = builder.height;
        this.placeHolderId = builder.placeHolderId;
        this.erroHolderId = builder.erroHolderId;
    }

    public Context getContext() {
        return context;
    }

    public List<String> getUrls() {
        return urls;
    }

    /** The first URL, or null. */
    public String getUrl() {
        // Also null when the list itself is null, which the list constructor lets through.
        return urls == null || urls.isEmpty() ? null : urls.get(0);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getPlaceHolderId() {
        return placeHolderId;
    }

    public int getErroHolderId() {
        return erroHolderId;
    }

    /** Builds an ImageLoader. */
    public static class Builder {
        private final Context context;
        private final List<String> urls;
        private int width;
        private int height;
        /**
         * 0 means unset: ImageLoaderManager then shows no placeholder or error picture, and a
         * width or height of 0 puts no limit on that side when the picture is decoded.
         */
        private int placeHolderId;
        private int erroHolderId;

        public Builder(Context context, List<String> urls) {
            this.context = context;
            this.urls = urls;
        }

        public Builder(Context context, String url) {
            // A null URL gives an empty list, so getUrls holds no null and getUrl returns null.
            this(context, url == null ? Collections.<String>emptyList() : Collections.singletonList(url));
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setPlaceHolderId(int placeHolderId) {
            this.placeHolderId = placeHolderId;
            return this;
        }

        public Builder setErroHolderId(int erroHolderId) {
            this.erroHolderId = erroHolderId;
            return this;
        }

        public ImageLoader build() {
            return new ImageLoader(this);
        }
    }
}
