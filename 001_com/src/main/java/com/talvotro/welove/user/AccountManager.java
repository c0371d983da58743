package com.talvotro.welove.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvotro.welove.app.AppContext;

/** Per-account data the home keeps: the game entrances last fetched and when. */
public class AccountManager {

    private static final String PREFS = "account_data";
    private static AccountManager instance;

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return AppContext.get().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The game entrances' last answer, as text ("" when none). */
    public String getEntrancesCache() {
        return prefs().getString("entrances_cache", "");
    }

    public void setEntrancesCache(String cache) {
        prefs().edit().putString("entrances_cache", cache).apply();
    }

    /** When the game entrances were last fetched. */
    public long getEntrancesUpdateTime() {
        return prefs().getLong("entrances_update_time", 0);
    }

    public void setEntrancesUpdateTime(long time) {
        prefs().edit().putLong("entrances_update_time", time).apply();
    }

    /** Whether sending a surprise video asks the user to confirm first. */
    public boolean needSurpriseConfirm() {
        return prefs().getBoolean("surprise_confirm", false);
    }

    public void setNeedSurpriseConfirm(boolean confirm) {
        prefs().edit().putBoolean("surprise_confirm", confirm).apply();
    }
}
