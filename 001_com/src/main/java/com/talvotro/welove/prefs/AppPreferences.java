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

    /** Whether the love-tree guide of the game tab is still to be shown. */
    public boolean isShowTreeGuide() {
        return prefs().getBoolean("show_tree_guide", true);
    }

    public boolean isShowHouseGuide() {
        return prefs().getBoolean("show_house_guide", true);
    }

    public boolean isShowFarmGuide() {
        return prefs().getBoolean("show_farm_guide", true);
    }

    /** Whether the rate-the-app dialog was asked for. */
    public boolean isShowStarMarket() {
        return prefs().getBoolean("show_star_market", false);
    }

    public void setShowStarMarket(boolean show) {
        prefs().edit().putBoolean("show_star_market", show).apply();
    }

    public long getStarMarketLastShowTime() {
        return prefs().getLong("star_market_last_show_time", 0);
    }

    public void setStarMarketLastShowTime(long time) {
        prefs().edit().putLong("star_market_last_show_time", time).apply();
    }

    /** When the user was last asked to bind a phone number. */
    public long getBindPhonePromptTime() {
        return prefs().getLong("bind_phone_prompt_time", 0);
    }

    public void setBindPhonePromptTime(long time) {
        prefs().edit().putLong("bind_phone_prompt_time", time).apply();
    }

    /** Forgets every flag (back to the defaults). */
    public void clear() {
        prefs().edit().clear().apply();
    }
}
