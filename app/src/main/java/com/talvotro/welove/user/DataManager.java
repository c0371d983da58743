package com.talvotro.welove.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvotro.welove.app.AppContext;

/**
 * The device's running state of notices and small flags: how many notices of each kind
 * (NOTIFY_CHAT, NOTIFY_TIMELINE, NOTIFY_WISH, NOTIFY_ANNI, NOTIFY_DIALOG...) are waiting, the
 * dialog a notice asks to show, which notices were already shown, unread counts and notice times
 * per user, and flags of the chat background, invitation, guides and pop-ups.
 */
public class DataManager {

    private static final String PREFS = "data_manager";
    /** The key of the Wi-Fi (LAN settings) notice. */
    private static final String NOTIFY_WIFI = "NOTIFY_WIFI";

    private static DataManager instance;

    public static synchronized DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return AppContext.get().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** How many notices of this kind are waiting. */
    public int getNotificationCount(String key) {
        return prefs().getInt("count_" + key, 0);
    }

    /** One more notice of this kind is waiting. */
    public void setNotification(String key) {
        prefs().edit().putInt("count_" + key, getNotificationCount(key) + 1).apply();
    }

    /** The notices of this kind were seen. */
    public void clearNotification(String key) {
        prefs().edit().remove("count_" + key).remove("dialog_" + key).apply();
    }

    /** Records the dialog a notice of this kind asks to show (its id), and counts the notice. */
    public void setDialogNotified(String key, int dialogId) {
        prefs().edit().putInt("dialog_" + key, dialogId).apply();
        setNotification(key);
    }

    /** The dialog id the last notice of this kind asked for (0: none). */
    public int getDialogNotificationCount(String key) {
        return prefs().getInt("dialog_" + key, 0);
    }

    /** The notice of this kind has been shown to the user. */
    public void setNotified(String key) {
        prefs().edit().putBoolean("notified_" + key, true).apply();
    }

    public boolean isNotified(String key) {
        return prefs().getBoolean("notified_" + key, false);
    }

    /** Forgets which notices were shown (they may show again). */
    public void clearNotified() {
        SharedPreferences.Editor editor = prefs().edit();
        for (String name : prefs().getAll().keySet()) {
            if (name.startsWith("notified_")) {
                editor.remove(name);
            }
        }
        editor.apply();
    }

    /** Sets the notice state after a screen handled it (0: nothing pending). */
    public void resetNotifyState(int state) {
        prefs().edit().putInt("notify_state", state).apply();
    }

    /** The Wi-Fi (LAN settings) notice was answered. */
    public void clearWifiNotification() {
        clearNotification(NOTIFY_WIFI);
        setNotified(NOTIFY_WIFI);
    }

    public int getUnreadCount(long userId) {
        return prefs().getInt("unread_" + userId, 0);
    }

    public void setUnreadCount(long userId, int count) {
        prefs().edit().putInt("unread_" + userId, count).apply();
    }

    /** When the user was last notified (epoch ms). */
    public long getLastNotifyTime(long userId) {
        return prefs().getLong("last_notify_" + userId, 0);
    }

    public void setLastNotifyTime(long userId, long time) {
        prefs().edit().putLong("last_notify_" + userId, time).apply();
    }

    /** When a notice was last shown (epoch ms), for rate limiting. */
    public long getLastShowTime() {
        return prefs().getLong("last_show_time", 0);
    }

    public void setLastShowTime(long time) {
        prefs().edit().putLong("last_show_time", time).apply();
    }

    /** Whether status bar notices are on for the user (on unless turned off). */
    public boolean isNotificationEnabled(long userId) {
        return prefs().getBoolean("notification_enabled_" + userId, true);
    }

    public void setNotificationEnabled(long userId, boolean enabled) {
        prefs().edit().putBoolean("notification_enabled_" + userId, enabled).apply();
    }

    /** The user's state on this device (1: registered and set up). */
    public int getUserStatus(long userId) {
        return prefs().getInt("user_status_" + userId, 0);
    }

    public void setUserStatus(long userId, int status) {
        prefs().edit().putInt("user_status_" + userId, status).apply();
    }

    public boolean isUsingDefaultBg() {
        return prefs().getBoolean("using_default_bg", true);
    }

    public void setUsingDefaultBg(boolean using) {
        prefs().edit().putBoolean("using_default_bg", using).apply();
    }

    /** The chat background changed (screens showing it reload it). */
    public void setChatBgChanged(boolean changed) {
        prefs().edit().putBoolean("chat_bg_changed", changed).apply();
    }

    public boolean isChatBgChanged() {
        return prefs().getBoolean("chat_bg_changed", false);
    }

    public void setShowInvite(boolean show) {
        prefs().edit().putBoolean("show_invite", show).apply();
    }

    /** The invitation's state (1: sent, 2: accepted). */
    public void setInviteState(int state) {
        prefs().edit().putInt("invite_state", state).apply();
    }

    public int getInviteState() {
        return prefs().getInt("invite_state", 0);
    }

    /** The love tree's guide was seen. */
    public void setGuideShown(boolean shown) {
        prefs().edit().putBoolean("tree_guide_shown", shown).apply();
    }

    /** When the love tree was last opened (epoch ms). */
    public long getLoveTreeLastTime() {
        return prefs().getLong("love_tree_last_time", 0);
    }

    /** Records when the love tree was opened (epoch ms). */
    public void setLoveTreeLastTime(long time) {
        prefs().edit().putLong("love_tree_last_time", time).apply();
    }

    /** Whether a pop-up notice waits to be shown. */
    public boolean isPopupPending() {
        return getNotificationCount("NOTIFY_DIALOG") > 0 || getNotificationCount("NOTIFY_DIALOG_UPDATE") > 0;
    }

    /** Whether confirming pop-ups (e.g. before leaving) are on. */
    public boolean isPopupEnabled() {
        return prefs().getBoolean("popup_enabled", true);
    }

    /** Sets how many notices of this kind are waiting (the server's count of new items). */
    public void setNotified(String key, int count) {
        prefs().edit().putInt("count_" + key, count).apply();
    }

    /** Adds notices of this kind to those waiting. */
    public void addNotified(String key, int count) {
        prefs().edit().putInt("count_" + key, getNotificationCount(key) + count).apply();
    }

    /** The love tree's last notice (its subtype: 23 or 24). */
    public void setTreeNotified(int subType) {
        prefs().edit().putInt("tree_notified", subType).apply();
    }

    /** The love tree has news to show when opened. */
    public void setTreeFlag(boolean flag) {
        prefs().edit().putBoolean("tree_flag", flag).apply();
    }

    /** The chat's pairing flag from a pairing notice (1: the partner joined the chat). */
    public void setChatFlag(int flag) {
        prefs().edit().putInt("chat_flag", flag).apply();
    }

    /** The id of the last notice received over XMPP (to skip a repeat). */
    public String getLastMsgId() {
        return prefs().getString("last_msg_id", null);
    }

    public void setLastMsgId(String msgId) {
        prefs().edit().putString("last_msg_id", msgId).apply();
    }

    /** Records how the last share went (1: shared). */
    public void setShareStatus(int status) {
        prefs().edit().putInt("SHARE_STATUS", status).apply();
    }
}
