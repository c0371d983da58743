package com.talvotro.welove.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvotro.welove.app.AppContext;

/**
 * Small values the screens keep between runs: each partner's last weather (as
 * "city,weather,temperature,weatherType") and when the device was last located.
 */
public class CacheManager {

    private static CacheManager instance;

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return AppContext.getInstance().getContext().getSharedPreferences("cache", Context.MODE_PRIVATE);
    }

    /** My last weather ("city,weather,temperature,weatherType"), or null. */
    public String getMyWeather() {
        return prefs().getString("my_weather", null);
    }

    public void setMyWeather(String weather) {
        prefs().edit().putString("my_weather", weather).apply();
    }

    /** The partner's last weather ("city,weather,temperature,weatherType"), or null. */
    public String getPeerWeather() {
        return prefs().getString("peer_weather", null);
    }

    public void setPeerWeather(String weather) {
        prefs().edit().putString("peer_weather", weather).apply();
    }

    /** When (ms) the device was last located; 0 for never. */
    public long getLastLocatingTime() {
        return prefs().getLong("last_locating_time", 0);
    }

    public void setLastLocatingTime(long time) {
        prefs().edit().putLong("last_locating_time", time).apply();
    }
}
