package com.talvotro.welove.tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The addresses an image can be loaded from: its own URL first, then any proxy mirrors of its
 * host. This build knows no proxy mirrors, so an image is loaded from its own URL.
 */
public class ProxyServerUtils {

    /** The URLs to try for the image, in order (its own URL); empty for no URL. */
    public static List<String> getImageUrls(String url) {
        return getImageUrls(url, null);
    }

    /**
     * The URLs to try for the image, in order; empty for no URL. The answer for a URL is kept in
     * the caller's cache and reused from there.
     */
    public static List<String> getImageUrls(String url, Map<String, String[]> cache) {
        if (url == null || url.isEmpty()) {
            return new ArrayList<>();
        }
        String[] urls = cache == null ? null : cache.get(url);
        if (urls == null) {
            urls = new String[]{url};
            if (cache != null) {
                cache.put(url, urls);
            }
        }
        return new ArrayList<>(Arrays.asList(urls));
    }
}
