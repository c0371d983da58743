package com.talvotro.welove.push.badge.state;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvotro.welove.app.AppContext;

/** Whether the home shows a badge on its timeline entry; set by a push, cleared when the timeline is seen. */
public class BadgeStateStore {

    private static BadgeStateStore instance;

    public static synchronized BadgeStateStore getInstance() {
        if (instance == null) {
            instance = new BadgeStateStore();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return AppContext.get().getContext().getSharedPreferences("badge_state", Context.MODE_PRIVATE);
    }

    public void clearTimelineBadge() {
        prefs().edit().putBoolean("timeline", false).apply();
    }
}
