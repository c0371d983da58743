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

    /** Whether the user's own card still reminds them to set a head picture (until they open their profile). */
    public boolean needShowHeadRemind(long userId) {
        return prefs().getBoolean("need_show_head_remind_" + userId, true);
    }

    public void setNeedShowHeadRemind(long userId, boolean show) {
        prefs().edit().putBoolean("need_show_head_remind_" + userId, show).apply();
    }

    /** Whether the home guide (guide.ABGuideActivity) is still to be shown to the user; false once seen. */
    public void setABGuideShown(long userId, boolean show) {
        prefs().edit().putBoolean("ab_guide_" + userId, show).apply();
    }

    /** Whether the chat record guide (guide.ChatRecordGuideActivity) is still to be shown; false once seen. */
    public void setChatRecordGuideShown(long userId, boolean show) {
        prefs().edit().putBoolean("chat_record_guide_" + userId, show).apply();
    }

    /** Whether the QQ cover notices (qqlovespace.CoverNotifyActivity) are still to be shown in the space; false once seen. */
    public void markCoverNotifyShown(long loveSpaceId, boolean show) {
        prefs().edit().putBoolean("cover_notify_" + loveSpaceId, show).apply();
    }

    /** Whether the partner's love trace is loaded when its page shows; on unless turned off. */
    public boolean shouldShowLoveTrace() {
        return prefs().getBoolean("show_love_trace", true);
    }

    /** Keeps how many of the partner's love trace records the user has not seen yet. */
    public void updateUnread(long userId, int unread) {
        prefs().edit().putInt("love_trace_unread_" + userId, unread).apply();
    }
}
