package com.talvotro.welove.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvotro.welove.app.AppContext;

/** App-wide flags kept in SharedPreferences. */
public class AppPreferences {

    private static final String PREFS = "app_preferences";
    private static final String KEY_LAUNCH_AD_ENABLED = "launch_ad_enabled";

    private static AppPreferences instance;

    public static synchronized AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return AppContext.get().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isLaunchAdEnabled() {
        return prefs().getBoolean(KEY_LAUNCH_AD_ENABLED, true);
    }

    public void setLaunchAdEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_LAUNCH_AD_ENABLED, enabled).apply();
    }

    /** Forgets every flag (back to the defaults). */
    public void clear() {
        prefs().edit().clear().apply();
    }
}
