package com.talvotro.welove.widget.banner.loader;

import android.widget.ImageView;

import com.talvotro.lib.imageloader.ImageLoader;

/** Shows one banner picture (a URL or local path) in its page's image view. */
public class BannerImageLoader {

    public void displayImage(String path, ImageView imageView) {
        ImageLoader.with(imageView.getContext()).load(path).into(imageView);
    }
}
