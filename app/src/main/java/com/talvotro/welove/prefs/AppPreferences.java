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

    /** A payment SDK's result for the slot (7 a shop page's pay, 8 a game's goods), kept with AppSettings' pay results. */
    public String getPayResult(int slot, String key) {
        return com.talvotro.welove.preference.AppSettings.getInstance().getPayResult(slot, key);
    }

    public void savePayResult(int slot, String result, String key) {
        com.talvotro.welove.preference.AppSettings.getInstance().setPayResult(slot, result, key);
    }

    public void clearPayResult(int slot, String key) {
        com.talvotro.welove.preference.AppSettings.getInstance().clearPayResult(slot, key);
    }

    /** When the user last cleared the love tree's sign-in reminder. */
    public void setSignInRemindClearTime(long time) {
        prefs().edit().putLong("sign_in_remind_clear_time", time).apply();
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

    /** When it was last reported whether system notifications are on. */
    public long getNotificationReportTime() {
        return prefs().getLong("notification_report_time", 0);
    }

    public void setNotificationReportTime(long time) {
        prefs().edit().putLong("notification_report_time", time).apply();
    }

    /** When the turn-on-notifications dialog was last shown. */
    public long getNotificationDialogTime() {
        return prefs().getLong("notification_dialog_time", 0);
    }

    public void setNotificationDialogTime(long time) {
        prefs().edit().putLong("notification_dialog_time", time).apply();
    }

    /** When the WeChat union id was last checked. */
    public long getUnionIdCheckTime() {
        return prefs().getLong("union_id_check_time", 0);
    }

    public void setUnionIdCheckTime(long time) {
        prefs().edit().putLong("union_id_check_time", time).apply();
    }

    /** When the weather tip was last closed. */
    public long getWeatherCloseTime() {
        return prefs().getLong("weather_close_time", 0);
    }

    public void setWeatherCloseTime(long time) {
        prefs().edit().putLong("weather_close_time", time).apply();
    }

    /** When the weather pop-up was last shown. */
    public long getWeatherPopupTime() {
        return prefs().getLong("weather_popup_time", 0);
    }

    public void setWeatherPopupTime(long time) {
        prefs().edit().putLong("weather_popup_time", time).apply();
    }

    /** When today's weather was last reported. */
    public long getWeatherTodayReportTime() {
        return prefs().getLong("weather_today_report_time", 0);
    }

    public void setWeatherTodayReportTime(long time) {
        prefs().edit().putLong("weather_today_report_time", time).apply();
    }

    /** When the last interactive push (letters) arrived. */
    public long getInteractivePushTime() {
        return prefs().getLong("interactive_push_time", 0);
    }

    public void setInteractivePushTime(long time) {
        prefs().edit().putLong("interactive_push_time", time).apply();
    }

    /** When the last mood push (love tree) arrived. */
    public long getMoodPushTime() {
        return prefs().getLong("mood_push_time", 0);
    }

    public void setMoodPushTime(long time) {
        prefs().edit().putLong("mood_push_time", time).apply();
    }

    /** When the last story push (flower farm) arrived. */
    public long getStoryPushTime() {
        return prefs().getLong("story_push_time", 0);
    }

    public void setStoryPushTime(long time) {
        prefs().edit().putLong("story_push_time", time).apply();
    }

    /** When the QQ gift was last offered. */
    public long getQqGiftTime() {
        return prefs().getLong("qq_gift_time", 0);
    }

    /** Whether the cover's guide is still to be shown. */
    public boolean isCoverGuidePending() {
        return prefs().getBoolean("cover_guide_pending", true);
    }

    /** Whether the features' guide is still to be shown. */
    public boolean isFeatureGuidePending() {
        return prefs().getBoolean("feature_guide_pending", true);
    }

    /** Whether the game tab's guide is still to be shown. */
    public boolean isGameGuidePending() {
        return prefs().getBoolean("game_guide_pending", true);
    }

    public void setGameGuidePending(boolean value) {
        prefs().edit().putBoolean("game_guide_pending", value).apply();
    }

    /** Whether the weather pop-up was never shown. */
    public boolean isFirstWeatherPopup() {
        return prefs().getBoolean("first_weather_popup", true);
    }

    public void setFirstWeatherPopup(boolean value) {
        prefs().edit().putBoolean("first_weather_popup", value).apply();
    }

    /** Whether the user turned the guides off. */
    public boolean isGuideHidden() {
        return prefs().getBoolean("guide_hidden", false);
    }

    /** Whether the anniversary entry's guide is still to be shown. */
    public boolean isShowAnniversaryGuide() {
        return prefs().getBoolean("show_anniversary_guide", true);
    }

    public void setShowAnniversaryGuide(boolean value) {
        prefs().edit().putBoolean("show_anniversary_guide", value).apply();
    }

    /** Whether the home's guide is still to be shown. */
    public boolean isShowMainGuide() {
        return prefs().getBoolean("show_main_guide", true);
    }

    /** Whether the timeline entry's guide is still to be shown: the flag the timeline's guide clears. */
    public boolean isShowTimelineGuide() {
        return com.talvotro.welove.preference.AppSettings.getInstance().isShowTimelineGuide();
    }

    /** Whether the WeChat login has a union id (last check). */
    public void setHasUnionId(boolean has) {
        prefs().edit().putBoolean("has_union_id", has).apply();
    }

    /** Whether the user agreed to renew the WeChat authorization. */
    public void setAuthRenewalConfirmed(boolean confirmed) {
        prefs().edit().putBoolean("auth_renewal_confirmed", confirmed).apply();
    }

    /** Whether the launch flow must show its guide (the home was not opened by it). */
    public void setNeedLaunchGuide(boolean need) {
        prefs().edit().putBoolean("need_launch_guide", need).apply();
    }

    /** The day the couple got together ("year-month-day"). */
    public void setAnniversaryDate(String date) {
        prefs().edit().putString("anniversary_date", date).apply();
    }

    /** A user's head picture, for the home-screen widget. */
    public void setHeadUrl(long userId, String headUrl) {
        prefs().edit().putString("head_url_" + userId, headUrl).apply();
    }

    /** A user's nickname, for the home-screen widget. */
    public void setNickname(long userId, String nickname) {
        prefs().edit().putString("nickname_" + userId, nickname).apply();
    }

    /** The head picture stored for the widget ("" when none). */
    public String getHeadUrl(long userId) {
        return prefs().getString("head_url_" + userId, "");
    }

    /** The nickname stored for the widget ("" when none). */
    public String getNickname(long userId) {
        return prefs().getString("nickname_" + userId, "");
    }

    /** The user was asked about the LAN (Wi-Fi IP) settings; not again. */
    public void markLanCheckHandled() {
        prefs().edit().putBoolean("lan_check_handled", true).apply();
    }

    /** The LAN settings prompt may be shown again. */
    public void resetNetworkSettingPrompt() {
        prefs().edit().putBoolean("lan_check_handled", false).apply();
    }

    /** How often the turn-on-notifications dialog was shown. */
    public int getNotificationDialogCount() {
        return prefs().getInt("notification_dialog_count", 0);
    }

    public void setNotificationDialogCount(int count) {
        prefs().edit().putInt("notification_dialog_count", count).apply();
    }

    /** 1 when the cover shows the miss-you entrance. */
    public int getMissYouEntranceSwitch() {
        return prefs().getInt("miss_you_entrance_switch", 0);
    }

    /** The user's last known longitude (0: unknown). */
    public double getLongitude() {
        return Double.longBitsToDouble(prefs().getLong("longitude", Double.doubleToLongBits(0)));
    }

    /** The user's last known latitude (0: unknown). */
    public double getLatitude() {
        return Double.longBitsToDouble(prefs().getLong("latitude", Double.doubleToLongBits(0)));
    }

    /** The cover picture URL that a local cover file was downloaded from ("" when none). */
    public String getCoverUrlForPath(String path) {
        return prefs().getString("cover_url_for_" + path, "");
    }

    /** The user's cover picture URL. */
    public void saveCoverUrl(long userId, String coverUrl) {
        prefs().edit().putString("cover_url_" + userId, coverUrl).apply();
    }

    /** As saveCoverUrl(long, String), for a user id given as text. */
    public void saveCoverUrl(String userId, String coverUrl) {
        prefs().edit().putString("cover_url_" + userId, coverUrl).apply();
    }

    /** On how many days the recommendation card was shown. */
    public int getRecommendShowDays() {
        return prefs().getInt("recommend_show_days", 0);
    }

    /** On how many days the ad's recommendation card was shown. */
    public void setRecommendShowDays(long adId, int days) {
        prefs().edit().putInt("recommend_show_days_" + adId, days).putInt("recommend_show_days", days).apply();
    }

    /** When the ad's recommendation card was last shown. */
    public long getRecommendShowTime(long adId) {
        return prefs().getLong("recommend_show_time_" + adId, 0);
    }

    public void setRecommendShowTime(long adId, long time) {
        prefs().edit().putLong("recommend_show_time_" + adId, time).apply();
    }

    /** Whether a recommendation card was shown. */
    public void setRecommendShown(boolean shown) {
        prefs().edit().putBoolean("recommend_shown", shown).apply();
    }

    /** The alarm wake-up screen's record: "2#time" once it was opened at that time. */
    public void setAlarmNotifyRecord(String record) {
        prefs().edit().putString("alarm_notify_record", record).apply();
    }

    /** Whether the alarm wake-up screen is open (its record says so). */
    public boolean isAlarmNotifyShowing() {
        return prefs().getString("alarm_notify_record", "").startsWith("2#");
    }

    /** The cover of the love space was visited today. */
    public void setCoverVisited(long loveSpaceId) {
        prefs().edit().putLong("cover_visited_" + loveSpaceId, System.currentTimeMillis()).apply();
    }

    /** Whether the login is still to be reported today: the space's cover was not visited today. */
    public boolean shouldReportLogin(long loveSpaceId) {
        long visited = prefs().getLong("cover_visited_" + loveSpaceId, 0);
        return visited / (24L * 60 * 60 * 1000) != System.currentTimeMillis() / (24L * 60 * 60 * 1000);
    }

    /** Forgets every flag (back to the defaults). */
    public void clear() {
        prefs().edit().clear().apply();
    }

    /** Whether the post screen still shows the "long-press a photo" guide. */
    public boolean isShowLongPressGuide() {
        return prefs().getBoolean("show_long_press_guide", true);
    }

    public void setShowLongPressGuide(boolean show) {
        prefs().edit().putBoolean("show_long_press_guide", show).apply();
    }

    /** The photos of the unsent life post (a PhotoDraft), or null when there is none. */
    public Object getNewLifePhotoDraft() {
        String data = prefs().getString("new_life_photo_draft", null);
        if (data == null) {
            return null;
        }
        try (java.io.ObjectInputStream in = new java.io.ObjectInputStream(
                new java.io.ByteArrayInputStream(android.util.Base64.decode(data, android.util.Base64.DEFAULT)))) {
            return in.readObject();
        } catch (java.io.IOException | ClassNotFoundException | IllegalArgumentException e) {
            return null;
        }
    }

    /** Keeps the photos of the unsent life post (the "add photo" slot, null, is left out). */
    public void saveNewLifePhotoDraft(java.util.List<com.talvotro.welove.life.newlife.model.PhotoItem> photos) {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes)) {
            out.writeObject(new com.talvotro.welove.life.newlife.model.PhotoDraft(photos));
        } catch (java.io.IOException e) {
            return;
        }
        prefs().edit().putString("new_life_photo_draft",
                android.util.Base64.encodeToString(bytes.toByteArray(), android.util.Base64.DEFAULT)).apply();
    }

    public void clearNewLifePhotoDraft() {
        prefs().edit().remove("new_life_photo_draft").apply();
    }

    /** Notes the time the user last posted to the life board. */
    public void markFeedPosted() {
        prefs().edit().putLong("new_life_last_post_time", System.currentTimeMillis()).apply();
    }

    /** Whether the user opens the life board for the first time. */
    public boolean isLifeFirstEnter(long userId) {
        return prefs().getBoolean("life_first_enter_" + userId, true);
    }

    public void setLifeFirstEnter(long userId, boolean first) {
        prefs().edit().putBoolean("life_first_enter_" + userId, first).apply();
    }

    /** The group (tab index) the user last posted to, -1 when none. */
    public int getLifeLastGroup(long userId) {
        return prefs().getInt("life_last_group_" + userId, -1);
    }

    public void setLifeLastGroup(long userId, int group) {
        prefs().edit().putInt("life_last_group_" + userId, group).apply();
    }

    /** The life tab whose list is to be reloaded on return (the user posted to it), -1 when none. */
    public int getNewLifeRefreshTab(long userId) {
        return prefs().getInt("new_life_refresh_tab_" + userId, -1);
    }

    public void setNewLifeRefreshTab(long userId, int tab) {
        prefs().edit().putInt("new_life_refresh_tab_" + userId, tab).apply();
    }
}
