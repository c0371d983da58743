package com.talvotro.welove.tools;

import android.text.TextUtils;

/**
 * The size variants of a stored picture's url: the image host scales a picture on request
 * (imageView2 width parameter), so a list asks for a large copy and the viewer for a huge one.
 */
public class WeloveImgUrlUtil {

    public static final int LARGE_WIDTH = 720;
    public static final int HUGE_WIDTH = 1280;

    /** The url of the picture scaled to the large width (the url itself when it is local or empty). */
    public static String subImgLargeUrl(String url) {
        return scaled(url, LARGE_WIDTH);
    }

    public static String subImgHugeUrl(String url) {
        return scaled(url, HUGE_WIDTH);
    }

    private static String scaled(String url, int width) {
        if (TextUtils.isEmpty(url) || !url.startsWith("http") || url.contains("imageView2")) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "imageView2/2/w/" + width;
    }
}
