package com.talvotro.welove.screenlock;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvotro.welove.app.AppContext;

/** Whether the passcode lock guards the app when it returns to the foreground. */
public class ScreenLockManager {

    private static final String PREFS = "screen_lock";

    private static ScreenLockManager instance;

    public static synchronized ScreenLockManager getInstance() {
        if (instance == null) {
            instance = new ScreenLockManager();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return AppContext.get().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void setLockEnabled(boolean enabled) {
        prefs().edit().putBoolean("lock_enabled", enabled).apply();
    }

    public boolean isLockEnabled() {
        return prefs().getBoolean("lock_enabled", false);
    }
}
