package com.talvotro.welove.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvotro.welove.app.AppContext;
import com.talvotro.welove.register.model.LastLoginInfo;
import com.talvotro.welove.register.model.LoginUserInfo;

/** The user's settings on this device, kept in SharedPreferences: last login, server settings, cover type. */
public class AppSettings {

    private static final String PREFS = "app_settings";

    private static AppSettings instance;

    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return AppContext.get().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public LastLoginInfo getLastLoginInfo() {
        LastLoginInfo info = new LastLoginInfo();
        info.setEmail(prefs().getString("last_login_email", null));
        info.setPlatform(prefs().getString("last_login_platform", null));
        return info;
    }

    public void saveLastLogin(LastLoginInfo info) {
        prefs().edit()
                .putString("last_login_email", info.getEmail())
                .putString("last_login_platform", info.getPlatform())
                .apply();
    }

    /** Remembers which user logged in on this device. */
    public void saveUserInfo(LoginUserInfo info) {
        prefs().edit().putLong("login_user_id", info.getUserId()).apply();
    }

    /** Stores one server setting (its sub type and value). */
    public void saveSetting(int subType, int config) {
        prefs().edit().putInt("setting_" + subType, config).apply();
    }

    public int getSetting(int subType, int defaultValue) {
        return prefs().getInt("setting_" + subType, defaultValue);
    }

    public void setCoverType(int coverType) {
        prefs().edit().putInt("cover_type", coverType).apply();
    }

    public int getCoverType() {
        return prefs().getInt("cover_type", 0);
    }
}
