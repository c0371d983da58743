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

    /** Chat align of a sender's items: 1 (right) for the user's own, 0 (left) for the partner's. */
    public int getAlign(long userId) {
        return userId == com.talvotro.welove.session.UserSession.getInstance().getUserId() ? 1 : 0;
    }

    /** Values handed from one screen to the next (e.g. the pages of the image viewer), for this run. */
    private final java.util.Map<String, String> entries = new java.util.HashMap<>();

    public synchronized void put(String key, String value) {
        entries.put(key, value);
    }

    /** Same as put. */
    public void putCache(String key, String value) {
        put(key, value);
    }

    public synchronized String get(String key) {
        return entries.get(key);
    }

    /** Whether a head picture changed since the screens showing it last looked. */
    public boolean isAvatarChanged() {
        return prefs().getBoolean("avatar_changed", false);
    }

    public void setAvatarChanged(boolean changed) {
        prefs().edit().putBoolean("avatar_changed", changed).apply();
    }

    /** Whether the chat's voice guide still shows (until the user closed it once). */
    public boolean isShowAudioGuide() {
        return prefs().getBoolean("show_audio_guide", true);
    }

    public void setShowAudioGuide(boolean show) {
        prefs().edit().putBoolean("show_audio_guide", show).apply();
    }
}
