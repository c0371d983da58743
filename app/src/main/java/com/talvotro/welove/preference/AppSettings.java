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

    /** The chosen chat background: 41027 the built-in default, 40001 the user's own picture, else a preset's id. */
    public int getChatBackgroundId() {
        return prefs().getInt("chat_background_id", 41027);
    }

    public void setChatBackgroundId(int id) {
        prefs().edit().putInt("chat_background_id", id).apply();
    }

    /** Whether the chat's Enter key sends (the chat usage setting, see ChatSettings). */
    public boolean isEnterSendEnabled() {
        return com.talvotro.welove.settings.ChatSettings.getInstance().isSendOnEnter();
    }

    /** Whether the screen stays bright in the chat (see ChatSettings). */
    public boolean isKeepScreenBright() {
        return com.talvotro.welove.settings.ChatSettings.getInstance().isKeepScreenBright();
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

    /** Whether the album guide (timeline.TimelineAlbumGuideActivity) is still to be shown to the user; false once seen. */
    public void setShowAlbumGuide(long userId, boolean show) {
        prefs().edit().putBoolean("show_album_guide_" + userId, show).apply();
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

    /** Whether the timeline's guide is still to be shown (the guide turns it off). */
    public boolean isShowTimelineGuide() {
        return prefs().getBoolean("show_timeline_guide", true);
    }

    /** Whether the timeline's guide is still to be shown (as isShowTimelineGuide). */
    public boolean needTimelineGuide() {
        return isShowTimelineGuide();
    }

    /** Whether the cover's anniversary guide is still to be shown (the home cover's flag). */
    public boolean needAnniversaryGuide() {
        return com.talvotro.welove.prefs.AppPreferences.getInstance().isShowAnniversaryGuide();
    }

    public void setShowTimelineGuide(boolean show) {
        prefs().edit().putBoolean("show_timeline_guide", show).apply();
    }

    /** Whether the timeline's cover chooser was opened (its return is not a fresh start). */
    public boolean isCoverChooserShown() {
        return prefs().getBoolean("timeline_cover_chooser_shown", false);
    }

    public void setCoverChooserShown(boolean shown) {
        prefs().edit().putBoolean("timeline_cover_chooser_shown", shown).apply();
    }

    /** Whether the timeline's covers are being edited (they are reloaded on return). */
    public boolean isHeadPhotoEditing() {
        return prefs().getBoolean("timeline_head_photo_editing", false);
    }

    public void setHeadPhotoEditing(boolean editing) {
        prefs().edit().putBoolean("timeline_head_photo_editing", editing).apply();
    }

    /** How the timeline keeps its list when the user changes: 0 starts it anew, 1 keeps it. */
    public int getTimelineMode() {
        return prefs().getInt("timeline_mode", 0);
    }

    /** The badge count of the timeline's post button. */
    public void setPostFeedBadgeCount(int count) {
        prefs().edit().putInt("timeline_post_feed_badge", count).apply();
    }

    /** Whether the photo or video picker should tell the user once that photos now go to the album. */
    public boolean shouldShowAlbumUpdatePrompt(long userId) {
        return prefs().getBoolean("album_update_prompt_" + userId, true);
    }

    public void setShowAlbumUpdatePrompt(long userId, boolean show) {
        prefs().edit().putBoolean("album_update_prompt_" + userId, show).apply();
    }

    /** Whether the user should be told, on opening the photo picker, to pick an updated photo. */
    public boolean isPhotoUpdateNeeded(long userId) {
        return prefs().getBoolean("photo_update_needed_" + userId, false);
    }

    public void setPhotoUpdateNeeded(long userId, boolean needed) {
        prefs().edit().putBoolean("photo_update_needed_" + userId, needed).apply();
    }

    /** The result a payment SDK gave for the slot (e.g. 4, the gift order) that no screen has handled yet, or null. */
    public String getPendingPayResult(int slot) {
        return prefs().getString("pending_pay_result_" + slot, null);
    }

    public void savePendingPayResult(int slot, String result) {
        prefs().edit().putString("pending_pay_result_" + slot, result).apply();
    }

    public void clearPendingPayResult(int slot) {
        prefs().edit().remove("pending_pay_result_" + slot).apply();
    }

    /** The result a payment SDK (key: "ALIPAY_RESULT", "WXPAY_RESULT") gave for the slot (e.g. 4, the shop) that no screen has handled yet, or null. */
    public String getPayResult(int slot, String key) {
        return prefs().getString("pay_result_" + slot + "_" + key, null);
    }

    public void setPayResult(int slot, String result, String key) {
        prefs().edit().putString("pay_result_" + slot + "_" + key, result).apply();
    }

    public void clearPayResult(int slot, String key) {
        prefs().edit().remove("pay_result_" + slot + "_" + key).apply();
    }

    /** Whether the user chose night mode (the life pages' dark look). */
    public boolean isNightMode() {
        return prefs().getBoolean("night_mode", false);
    }

    public void setNightMode(boolean nightMode) {
        prefs().edit().putBoolean("night_mode", nightMode).apply();
    }

    /** The skin the user chose ("default": none), per user. */
    public String getSkinName(long userId) {
        return prefs().getString("skin_name_" + userId, "default");
    }

    public void setSkinName(long userId, String skinName) {
        prefs().edit().putString("skin_name_" + userId, skinName).apply();
    }
}
