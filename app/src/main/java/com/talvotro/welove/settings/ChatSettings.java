package com.talvotro.welove.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvotro.welove.app.AppContext;

/**
 * The chat's usage settings on this device (set in SetUsageActivity): whether the Enter key sends,
 * whether the screen stays bright while chatting, whether a new message plays a sound and
 * vibrates; and the cover type the timeline last saw.
 */
public class ChatSettings {

    private static final String PREFS = "chat_settings";

    private static ChatSettings instance;

    public static synchronized ChatSettings getInstance() {
        if (instance == null) {
            instance = new ChatSettings();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return AppContext.get().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Whether the Enter key sends the message (else it breaks the line). */
    public boolean isSendOnEnter() {
        return prefs().getBoolean("send_on_enter", false);
    }

    /** The same setting as isSendOnEnter. */
    public boolean isEnterKeySend() {
        return isSendOnEnter();
    }

    public void setSendOnEnter(boolean enabled) {
        prefs().edit().putBoolean("send_on_enter", enabled).apply();
    }

    /** Whether the screen stays bright while the chat is open. */
    public boolean isKeepScreenBright() {
        return prefs().getBoolean("keep_screen_bright", false);
    }

    public void setKeepScreenBright(boolean enabled) {
        prefs().edit().putBoolean("keep_screen_bright", enabled).apply();
    }

    /** Whether a new message plays a sound. */
    public boolean isSoundEnabled() {
        return prefs().getBoolean("message_sound", true);
    }

    public void setSoundEnabled(boolean enabled) {
        prefs().edit().putBoolean("message_sound", enabled).apply();
    }

    /** Whether a new message vibrates. */
    public boolean isVibrateEnabled() {
        return prefs().getBoolean("message_vibrate", true);
    }

    public void setVibrateEnabled(boolean enabled) {
        prefs().edit().putBoolean("message_vibrate", enabled).apply();
    }

    /** The cover type the timeline last saw. */
    public int getCoverType() {
        return prefs().getInt("cover_type", 0);
    }

    public void setCoverType(int coverType) {
        prefs().edit().putInt("cover_type", coverType).apply();
    }
}
