package com.talvotro.welove.rtc.bytedance.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.talvotro.welove.app.AppContext;

/**
 * Stores objects as JSON in the RTC settings' shared preferences (file "rtc_config").
 */
public final class SPUtils {

    private static final String FILE = "rtc_config";
    private static final Gson GSON = new Gson();

    private SPUtils() {
    }

    private static SharedPreferences prefs() {
        Context context = AppContext.get().getContext();
        return context == null ? null : context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** The object stored under key, or def when nothing (or nothing readable) is stored. */
    public static <T> T getObject(String key, Class<T> type, T def) {
        SharedPreferences prefs = prefs();
        String json = prefs == null ? null : prefs.getString(key, null);
        if (json == null) {
            return def;
        }
        try {
            T value = GSON.fromJson(json, type);
            return value == null ? def : value;
        } catch (JsonSyntaxException e) {
            return def;
        }
    }

    /** Stores value under key; null removes the key. */
    public static void putObject(String key, Object value) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        if (value == null) {
            prefs.edit().remove(key).apply();
        } else {
            prefs.edit().putString(key, GSON.toJson(value)).apply();
        }
    }
}
