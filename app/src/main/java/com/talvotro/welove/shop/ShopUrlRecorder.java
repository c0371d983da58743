package com.talvotro.welove.shop;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the addresses of the mall pages the user opened (newest last, the last 20), kept across
 * starts in the app's preferences.
 */
public final class ShopUrlRecorder {

    private static final String PREFS = "shop_url_recorder";
    private static final String KEY_URLS = "urls";
    private static final int MAX = 20;

    private ShopUrlRecorder() {
    }

    /** Notes that the page url was opened. */
    public static void record(Context context, String url) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        java.util.List<String> urls = new java.util.ArrayList<>(java.util.Arrays.asList(prefs.getString(KEY_URLS, "").split("\n")));
        urls.remove("");
        urls.add(url);
        while (urls.size() > MAX) {
            urls.remove(0);
        }
        prefs.edit().putString(KEY_URLS, String.join("\n", urls)).apply();
    }
}
