/*
 * Gathers the event names and parameter keys the app reports to Flurry, plus a few static helpers
 * that send them. Callers pass an EVENT_ name and either nothing, one PARAM_ key with a value, or
 * a map they built themselves to a logEvent overload, which forwards it to FlurryAgent. The two
 * share helpers build a combined "from" value from a share id and a source. They catch any
 * exception and log it, so reporting never interrupts a share. FROM_MAP is filled once when the
 * class loads and turns a numeric share source into a parameter name, while getWWAN reads the
 * current connection type through AppContext for use as a parameter value.
 */
package com.talvotro.welove.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.talvotro.welove.app.AppContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Flurry相关的常用函数和常量
 */

public class FlurryUtil {
    /**
     * Tag for the Log.e calls in the two share helpers, which log each caught exception with an
     * empty message string.
     */
    private static final String LOG_TAG  = "FlurryUtil";

    /**
     * Event names and parameter keys are plain strings sent verbatim to Flurry. Changing a string
     * value starts a new event or key in the reports, while renaming the Java constant has no
     * effect on what is sent.
     */
    public static final String EVENT_UPDATE_IMAGE="event_update_image";
    public static final String EVENT_PHOTO_UPLOAD="event_photo_upload";
    public static final String EVENT_IMAGE_DOWNLOAD="event_image_download";
    public static final String PARAM_WWAN = "param_wwan";
    /**
     * The Java name is spelled PARMA_FROM but the value sent is "param_from". Both share helpers
     * put their combined id-and-source value under this key.
     */
    public static final String PARMA_FROM="param_from";
    public static final String PARAM_PHOTO_UPLOAD_RESULT="params_upload_result";
	/**
	 * Size bucket labels kept as constant values only; nothing in this class maps a byte count to
	 * one of them. The first and last labels end in "-" and "+" instead of naming a range.
	 */
	public static final String UPLOAD_SIZE_512K="512K-";
	public static final String UPLOAD_SIZE_512K_1M="512K-1M";
	public static final String UPLOAD_SIZE_1M_1536K="1-1.5M";
	public static final String UPLOAD_SIZE_1536K_2M="1.5-2M";
	public static final String UPLOAD_SIZE_2M_3M="2-3M";
	public static final String UPLOAD_SIZE_3M_5M="3-5M";
	public static final String UPLOAD_SIZE_5M="5M+";
    public static final String PARAM_UPLOAD_PHOTO_SIZE="param_update_photo_size";
    public static final String PARAM_HTTP_STATUS_CODE="param_http_code";
    /**
     * Holds the same string as PARAM_GAME_DOWNLOAD_ERROR_CODE, so image download errors and game
     * download errors reach Flurry under one identical key name.
     */
    public static final String PARAM_IMAGE_DOWNLOAD_ERROR_CODE="param_download_errorcode";

    /**
     * Each screen area follows the same pattern: one or more EVENT_ names plus PARAM_ keys to
     * attach to them. The pairing is by convention only, since logEvent accepts any key with any
     * event.
     */
    public static final String EVENT_TIMELINE_TAB="event_timeline_tab";
    public static final String PARAM_TIMELINE_TAB_BTN="param_timeline_tab_btn";

    public static final String EVENT_COVER_TAB="event_cover_tab";
    public static final String PARAM_COVER_TAB_BTN="param_cover_tab_btn";

    public static final String EVENT_GROUP_TAB="event_group_tab";
    public static final String EVENT_GROUP_PUBLISH="event_group_publish";
    public static final String EVENT_GROUP_CONTENT_LIST="event_group_content_list";
    public static final String EVENT_GROUP_DETAIL="event_group_detail";
    public static final String EVENT_GROUP_COMMENT="event_group_comment";

    public static final String PARAM_GROUP_GET_VERIFY_CODE="param_group_get_verify_code";
    public static final String PARAM_GROUP_PUBLISH_CATEGORY="param_group_publish_category";
    public static final String PARAM_GROUP_VERIFY_PHONE="param_group_verify_phone";
    public static final String PARAM_GROUP_CONTENT_LIST_TYPE = "param_group_content_list_type";
    public static final String PARAM_GROUP_CONTENT_LIST_CATEGORY = "param_group_content_list_category";
    public static final String PARAM_GROUP_DETAIL_FEED_ID="param_group_detail_feed_id";
    public static final String PARAM_GROUP_COMMENT_FEED_ID = "param_group_comment_feed_id";

    public static final String EVENT_LIFE_TAB="event_life_tab";
    public static final String EVENT_LIFE_PUBLISH="event_life_publish";
    public static final String EVENT_LIFE_CONTENT_LIST="event_life_content_list";
    public static final String EVENT_LIFE_DETAIL="event_life_detail";
    public static final String EVENT_LIFE_COMMENT="event_life_comment";
    public static final String EVENT_LIFE_BANNER="event_life_banner";


    public static final String PARAM_LIFE_PUBLISH_CATEGORY = "param_life_publish_category";
    public static final String PARAM_LIFE_CONTENT_LIST_TYPE= "param_life_content_list_type";
    public static final String PARAM_LIFE_CONTENT_LIST_CATEGORY= "param_life_content_list_category";
    public static final String PARAM_LIFE_BANNER_FLAG = "param_life_banner_flag";
    public static final String PARAM_LIFE_BANNER_SUBJECT_ID = "param_life_banner_subject_id";
    public static final String PARAM_LIFE_DETAIL_FEED_ID = "param_life_detail_feed_id";
    public static final String PARAM_LIFE_COMMENT_FEED_ID = "param_life_comment_feed_id";
    public static final String PARAM_LIFE_GROUP = "param_life_group";
    public static final String PARAM_LIFE_CHANNEL = "param_life_channel";

    public static final String EVENT_QOS="event_qos";
    public static final String EVENT_DOWNLOAD_HOST="event_download_";
    public static final String EVENT_APP_TAB="event_app_tab";
    public static final String PARAM_APP_TAB_NAME="param_app_tab_name";
    public static final String PARAM_FARM_DOWNLOAD_TIME="param_farm_download_time";
    /**
     * Duration bucket labels in the same style as the upload size labels. The first ends in "-"
     * and the last in "+", and no method here chooses among them.
     */
    public static final String DOWNLOAD_TIME_1MIN="1min-";
    public static final String DOWNLOAD_TIME_1MIN_3MIN="1-3min";
    public static final String DOWNLOAD_TIME_3MIN_5MIN="3-5min";
    public static final String DOWNLOAD_TIME_5MIN_8MIN="5-8min";
    public static final String DOWNLOAD_TIME_8MIN="8min+";
    public static final String EVENT_PERSONAS="event_personas";
    public static final String EVENT_REG_CHANNEL="event_register_channel";
    public static final String EVENT_LOGIN_CHANNEL="event_login_channel";
    public static final String PARAM_REG_CHANNEL="param_register_channel";
    public static final String PARAM_LOGIN_CHANNEL="param_login_channel";
    public static final String EVENT_SHOPPING_GENERAL_ORDER="event_shopping_general_order";
    public static final String PARAM_GOODS_ID="param_goods_id";

    /**
     * Ad constants come in pairs per placement: an EVENT_AD_ name and a matching EVENT_ADCLICK_
     * name. The one discovery-screen entry has no click counterpart in this list.
     */
    public static final String EVENT_AD_MORE_SCREEN="event_ad_more_screen";
    public static final String EVENT_ADCLICK_MORE_SCREEN="event_adclick_more_screen";

    public static final String EVENT_AD_MORE_BANNER="event_ad_more_banner";
    public static final String EVENT_ADCLICK_MORE_BANNER="event_adclick_more_banner";

    public static final String EVENT_AD_LIFE_SCREEN="event_ad_life_screen";
    public static final String EVENT_ADCLICK_LIFE_SCREEN="event_adclick_life_screen";

    public static final String EVENT_AD_LIFE_BANNER="event_ad_life_banner";
    public static final String EVENT_ADCLICK_LIFE_BANNER="event_adclick_life_banner";

    public static final String EVENT_AD_LIFE_COMMENT="event_ad_life_comment";
    public static final String EVENT_ADCLICK_LIFE_COMMENT="event_adclick_life_comment";

    public static final String EVENT_AD_GROUP_COMMENT="event_ad_group_comment";
    public static final String EVENT_ADCLICK_GROUP_COMMENT="event_adclick_group_comment";

    public static final String EVENT_AD_LAUNCH_SCREEN="event_ad_launch_screen";
    public static final String EVENT_ADCLICK_LAUNCH_SCREEN="event_adclick_launch_screen";

    public static final String EVENT_AD_LIFE_SYSLIST="event_ad_life_syslist";
    public static final String EVENT_ADCLICK_LIFE_SYSLIST="event_adclick_life_syslist";

    public static final String EVENT_AD_LIFE_BOTTOM="event_ad_life_bottom";
    public static final String EVENT_ADCLICK_LIFE_BOTTOM="event_adclick_life_bottom";

    public static final String EVENT_AD_DISCOVERY_SCREEN="event_ad_discovery_screen";
    public static final String PARAM_AD_ID="param_ad_id";
    public static final String PARAM_BANNER_ID="param_banner_id";
    public static final String PARAM_SYS_AD_ID="param_sys_ad_id";
    public static final String PARAM_COMMENT_ID="param_comment_id";
    public static final String PARAM_RESULT="param_result";

    /**
     * Unlike the other PARAM_ constants, the PARAM_VALUE_ strings are long phrases rather than
     * param_-prefixed names. They read as values to report rather than as keys.
     */
    public static final String EVENT_LOVETREE_EXPORT2FARM="event_lovetree_export2farm";
    public static final String PARAM_LOVETREE_EXPORT2FARM="param_lovetree_export2farm";
    public static final String PARAM_VALUE_EXPORT_BTN="click_lovetree_export_btn";
    public static final String PARAM_VALUE_NO_FARM_RESOURCE="enter_farm_from_lovetree_no_farm_resource";
    public static final String PARAM_VALUE_NO_FARM_RESOURCE_AND_DOWNLOAD_SUCCESS="enter_farm_from_lovetree_no_farm_resource_and_download_success";
    public static final String PARAM_VALUE_NO_FARM_RESOURCE_AND_CONTINUE_DOWNLOAD_SUCCESS="enter_farm_from_lovetree_no_farm_resource_and_continue_download_success";
    public static final String PARAM_VALUE_ENTER_FARM="enter_farm_from_lovetree";
    public static final String EVENT_DOWNLOAD_GAME_RES_TIME = "event_download_game_res_time";
    /**
     * These keys contain parentheses and size ranges. Flurry receives them verbatim, so the range
     * text is part of the parameter name itself, and editing it starts a separate key in the
     * reports.
     */
    public static final String PARAM_GAME_UPDATE_TIME_12M_20M = "param_game_update_time(12-20M)";
    public static final String PARAM_GAME_UPDATE_TIME_3M_5M = "param_game_update_time(3-5M)";
    public static final String PARAM_GAME_UPDATE_TIME_5M_8M = "param_game_update_time(5-8M)";
    public static final String PARAM_GAME_UPDATE_TIME_8M_12M = "param_game_update_time(8-12M)";
    public static final String PARAM_GAME_UPDATE_TIME_20M = "param_game_update_time(20M+)";
    public static final String PARAM_GAME_UPDATE_TIME_3M = "param_game_update_time(3M-)";
    public static final String PARAM_HOUSE_DOWNLOAD_TIME = "param_house_download_time";
    public static final String PARAM_GAME_NETWORK_CONDITION = "param_game_network_condition";

    public static final String EVENT_FAILURE_REMIND = "event_failure_remind";
    /**
     * The Java name says failure-remind type but the value sent is "param_buztype"; reports show
     * only the string value.
     */
    public static final String PARAM_FAILURE_REMIND_TYPE = "param_buztype";

    public static final String EVENT_CHAT_SETTINGS = "event_chat_settings";
    public static final String PARAM_CHAT_SETTINGS = "param_chat_settings";
    public static final String PARAM_CHAT_RECORD_UPLOAD = "param_chat_record_upload";
    public static final String PARAM_CHAT_RECORD_DOWNLOAD = "param_chat_record_download";
    public static final String PARAM_CHAT_BG_UPLOAD = "param_chat_bg_upload";
    public static final String PARAM_CHAT_BG_DOWNLOAD = "param_chat_bg_download";
    public static final String PARAM_EMOTION_DOWNLOAD = "param_emotion_download";
    public static final String PARAM_EMOTION_PARSE = "param_emotion_parse";
    public static final String PARAM_CLICK_SETTING_ITEM = "param_click_setting_item";
    public static final String PARAM_CLICK_CUSTOM_EMOTION_ITEM = "param_click_custom_emotion_item";
    public static final String PARAM_CLICK_QQ_EMOTION_ITEM = "param_click_qq_emotion_item";
    public static final String PARAM_CLICK_MARK_EMOTION_ITEM = "param_click_mark_emotion_item";
    public static final String PARAM_CLICK_SWEET_ITEM = "param_click_sweet_item";
    public static final String PARAM_CLICK_CHAT_MENU = "param_click_chat_menu";
    public static final String EVENT_CLICK_SETTING_ITEM = "event_click_setting_item";
    public static final String EVENT_CLICK_CUSTOM_EMOTION_ITEM = "event_click_custom_emotion_item";
    public static final String EVENT_CLICK_QQ_EMOTION_ITEM = "event_click_qq_emotion_item";
    public static final String EVENT_CLICK_MARK_EMOTION_ITEM = "event_click_mark_emotion_item";
    public static final String EVENT_CLICK_SWEET_ITEM = "event_click_sweet_item";
    public static final String EVENT_CLICK_CHAT_MENU = "event_click_chat_menu";

    public static final String EVENT_GAME = "event_game";
    public static final String EVENT_GAME_FROM_TREE = "event_game_from_tree";
    public static final String PARAM_GAME_NAME = "param_game_name";
    /**
     * Same value as PARAM_IMAGE_DOWNLOAD_ERROR_CODE, so a report cannot tell the two apart by key
     * alone.
     */
    public static final String PARAM_GAME_DOWNLOAD_ERROR_CODE = "param_download_errorcode";

    public static final String PARAM_INVITE_VERIFY_PHONE = "param_invite_verify_phone";
    public static final String PARAM_INVITE_GET_VERIFY_CODE = "param_invite_get_verify_code";
    public static final String PARAM_INVITE_ATION = "param_invite_action";
    public static final String EVENT_INVITE_ATION = "event_invite_action";

    public static final String EVENT_CHECK_QUIT = "event_check_quit";
    public static final String PARAM_CHECK_CHAT_HISTORY = "param_check_chat_history";
    public static final String PARAM_CHECK_DO = "param_check_do";
    public static final String PARAM_CHECK_ADD_SYSTEM_ITEM = "param_check_add_system_item";
    public static final String PARAM_CHECK_NEED_REMIND = "param_check_need_remind";
    public static final String PARAM_CHECK_LOVE_CONDITION = "param_check_love_condition";
    public static final String PARAM_CHECK_SELECT_ICON = "param_check_select_icon";
    public static final String EVENT_CHECK_CHAT_HISTORY = "event_check_chat_history";
    public static final String EVENT_CHECK_DO = "event_check_do";
    public static final String EVENT_CHECK_DO_REMIND = "event_check_do_remind";
    public static final String EVENT_CHECK_ADD_SYSTEM_ITEM = "event_check_add_system_item";
    public static final String EVENT_CHECK_CREATE = "event_check_create";
    public static final String EVENT_CHECK_NEED_REMIND = "event_check_need_remind";
    public static final String EVENT_CHECK_LOVE_CONDITION = "event_check_love_condition";
    public static final String EVENT_CHECK_SELECT_ICON = "event_check_select_icon";

    public static final String PARAM_INVITE_SINGLE = "param_invite_single";
    public static final String PARAM_SINGLE_4_LOVE = "param_single_4_love";
    public static final String PARAM_SINGLE_4_LOVE_INVITE_CODE = "param_single_4_love_invite_code";

    /**
     * The Java name is spelled PRARM while the value is spelled "param_change_avatar". Code must
     * refer to the constant by the Java name exactly as written.
     */
    public static final String PRARM_CHANGE_AVATAR = "param_change_avatar";

    public static final String PARAM_GAME_HOUSE_SCREENSHOT = "param_game_house_screenshot";
    public static final String PARAM_GAME_HOUSE_INVITE = "param_game_house_invite";
    public static final String PARAM_GAME_HOUSE_COMMON_SHARE = "param_game_house_common_share";
    public static final String PARAM_GAME_SUGAR_COMMON_SHARE = "param_game_sugar_common_share";
    public static final String PARAM_GAME_BALL_SCREENSHOT = "param_game_ball_screenshot";
    public static final String PARAM_GAME_TREE_SCREENSHOT = "param_game_tree_screenshot";
    public static final String PARAM_ANNIVERSARY_SCREENSHOT = "param_anniversary_screenshot";
    public static final String PARAM_PUNCH_SCREENSHOT = "param_punch_screenshot";
    public static final String PARAM_ANNIVERSARY_CUSTOM_BG_UPLOAD = "param_anniversary_custom_bg_upload";
    public static final String PARAM_TIMELINE_SCREENSHOT = "param_timeline_screenshot";
    public static final String PARAM_CHAT_AUDIO = "param_chat_audio";
    public static final  String PARAM_CHAT_RECORD_SCREENSHOT="param_chat_record_screenshot";
    public static final  String PARAM_ACTIVITY_SHOW_LOVE="param_activity_show_love";
    public static final  String PARAM_WEBVIEW_AD="param_webview_ad";

    public static final String EVENT_CUSTOMIZABLE_NOTICE_SYSTEM="event_customizable_notice_system";
    public static final String PARAM_CUSTOMIZABLE_NOTICE_BUTTON="param_customizable_notice_button";
    public static final String PARAM_CUSTOMIZABLE_NOTICE_SUBTYPE="param_customizable_notice_subtype";

    public static final String EVENT_LOVE_SAPCE_USER_ACTION = "event_love_space_user_action";
    public static final String PARAM_LOVE_SAPCE_USER_ACTION = "param_love_space_user_action";
    public static final String EVENT_ALBUM_ACTION="event_album_action";
    public static final String PARAM_ALBUM_ACTION="param_album_action";
    public static final String EVENT_ALBUM_IMAGE="event_album_image";
    public static final String PARAM_ALBUM_IMAGE="param_album_image";
    public static final String EVENT_ALBUM_AD="event_album_ad";
    public static final String PARAM_ALBUM_AD="param_album_ad";

    public static final String EVENT_ANNI_ACTION="event_anni_action";
    public static final String PARAM_ANNI_ACTION="param_anni_action";
    public static final String EVENT_ANNI_BACKGROUND="event_anni_background";
    public static final String PARAM_ANNI_BACKGROUND="param_anni_background";
    public static final String EVENT_ANNI_SHARE="event_anni_share";
    public static final String PARAM_ANNI_SHARE="param_anni_share";

    public static final String PARAM_DEVICE_YEAR="param_device_year";
    public static final String PARAM_ALARM_RECORD="param_alarm_record";
    public static final String PARAM_ALARM_WAKEUP_SUCC="param_alarm_wakeup_succ";
    public static final String EVENT_ALARM_WAKEUP_SUCCESS ="event_alarm_wakeup_success";
    public static final String PARAM_ALARM_WAKEUP_SUCCESS_BUTTON ="param_alarm_wakeup_success_button";

    public static final String EVENT_FEELING_SHOW_DIALOG = "event_feeling_show_dialog";
    public static final String PARAM_FEELING_MODIFY = "param_feeling_modify";
    public static final String PARAM_CLICK_PEER_FEELING = "param_click_peer_feeling";
    public static final String EVENT_FEELING_MODIFY = "event_feeling_modify";
    public static final String EVENT_CLICK_PEER_FEELING = "event_click_peer_feeling";

    public static final String EVENT_SHARE_V2_STARTUP = "event_share_v2_startup";
    public static final String EVENT_SHARE_V2_STATUS = "event_share_v2_status";

    public static final String EVENT_GIVE_FIVE_STARS_STORE = "event_give_five_stars_store";
    public static final String PARAM_GIVE_FIVE_STARS_STORE = "param_give_five_stars_store";
    public static final String EVENT_GIVE_FIVE_STARS_DIALOG = "event_give_five_stars_dialog";

    public static final String EVENT_INVITE_QQ_PEER = "event_invite_qq_peer";
    public static final String PARAM_INVITE_QQ_PEER = "param_invite_qq_peer";
    public static final String PARAM_INVITE_NOTIFY = "param_invite_notify";

    public static final String PARAM_CLICK_REPORT_ITEM = "param_click_report_item";
    public static final String EVENT_CLICK_REPORT_ITEM = "event_click_report_item";

    /**
     * This name contains a %s format specifier, so it has to go through String.format with one
     * argument before it is logged. Sent unformatted, the event name would include the literal
     * characters %s.
     */
    public static final String EVENT_GAME_DOWNLOAD = "event_%s_download";

    public static final String EVENT_PRODUCE_CHAT_RECORD = "event_produce_chat_record";
    public static final String PARAM_CLICK_PRODUCE_CHAT_RECORD = "param_produce_chat_record";


    public static final String EVENT_THE_THIRD_TAB = "event_the_third_tab";
    public static final String EVENT_SCREEN_LOCK = "event_screen_lock";
    public static final String PARAM_SCREEN_LOCK = "param_screen_lock";

    public static final String PARAM_CHATING_CUSTOM_BG_DOWNLOAD  = "param_chating_custom_bg_download";
    public static final String PARAM_CHATING_SYS_BG_DOWNLOAD  = "param_chating_sys_bg_download";

    public static final String EVENT_UPDATE_APK="event_update_apk";
    public static final String PARAM_UPDATE_APK="param_update_apk";

    /** 分享来源编号到统计参数名的映射 **/
    public static final Map<Integer, String> FROM_MAP = new HashMap<Integer, String>(11);
    static {
        // The static block runs once, when the class is first used, so the map is full before any
        // caller can read it. Keys 0 through 18 each appear exactly once, 19 entries in all, and
        // put order does not affect HashMap lookups. For example, get(7) returns
        // "param_anniversary_screenshot". A number outside 0–18 gets null from get, so a lookup
        // result needs a null check before it is used as a key.
        FROM_MAP.put(7, PARAM_ANNIVERSARY_SCREENSHOT);
        FROM_MAP.put(5, PARAM_CHAT_AUDIO);

        FROM_MAP.put(8, PARAM_LIFE_GROUP);
        FROM_MAP.put(9, PARAM_LIFE_CHANNEL);

        FROM_MAP.put(4, PARAM_SINGLE_4_LOVE);
        FROM_MAP.put(6, PARAM_TIMELINE_SCREENSHOT);

        FROM_MAP.put(10, PARAM_SINGLE_4_LOVE_INVITE_CODE);

        FROM_MAP.put(0, PARAM_GAME_BALL_SCREENSHOT);
        FROM_MAP.put(2, PARAM_GAME_HOUSE_INVITE);
        FROM_MAP.put(1, PARAM_GAME_HOUSE_SCREENSHOT);
        FROM_MAP.put(3, PARAM_GAME_TREE_SCREENSHOT);

        FROM_MAP.put(11, PARAM_GAME_HOUSE_COMMON_SHARE);
        FROM_MAP.put(12, PARAM_GAME_SUGAR_COMMON_SHARE);

        FROM_MAP.put(13, PARAM_ALARM_WAKEUP_SUCC);
        FROM_MAP.put(14, PARAM_ALARM_RECORD);
        FROM_MAP.put(15, PARAM_CHAT_RECORD_SCREENSHOT);
        FROM_MAP.put(16, PARAM_ACTIVITY_SHOW_LOVE);
        FROM_MAP.put(17, PARAM_WEBVIEW_AD);
        FROM_MAP.put(18,PARAM_PUNCH_SCREENSHOT);
    }

    /**
     * Reports one EVENT_SHARE_V2_STARTUP event with PARMA_FROM set to shareId, a dot, then from.
     * For shareId "3" and from "timeline" the value is "3.timeline". A null argument is
     * concatenated as the text "null" rather than throwing.
     */
    public static void addShareStartupStat(final String shareId, final String from){
        try {
            logEvent(FlurryUtil.EVENT_SHARE_V2_STARTUP, FlurryUtil.PARMA_FROM, shareId + "." + from);
        }
        catch (Exception e) {
            // Any exception is logged and dropped here, so a reporting problem does not propagate
            // into the calling share code.
            Log.e(LOG_TAG, "", e);
        }
    }

    /**
     * Reports EVENT_SHARE_V2_STATUS with two parameters. The from value joins its parts in the
     * opposite order to addShareStartupStat. For shareId "3" and from "timeline" it is
     * "timeline.3", so the startup and status values for one share are not the same string.
     */
    public static void addShareStatus(final String shareId, final String from, final int result){
        try {
            // A capacity hint of 3 leaves room for the two entries put below without the map
            // resizing.
            Map<String, String> params = new HashMap<String, String>(3);

            params.put(FlurryUtil.PARMA_FROM, from + "." + shareId);
            // The int result is sent as its decimal string, for example -1 becomes "-1", because
            // the parameter map holds only strings.
            params.put(FlurryUtil.PARAM_RESULT, String.valueOf(result));

            // A new map is built on every call, so no parameters carry over from one status report
            // to the next.
            logEvent(FlurryUtil.EVENT_SHARE_V2_STATUS, params);
        }
        catch (Exception e) {
            // As in addShareStartupStat, the failure is only logged and the method returns
            // normally.
            Log.e(LOG_TAG, "", e);
        }
    }

    /** 当前网络：WiFi 返回 "0"，其他网络 "1"，无网络 "-1" **/
    public static String getWWAN(){
        // The connectivity service comes from the application-wide context held by AppContext, so
        // this works without an Activity. It needs AppContext to already hold a context, and the
        // call requires the ACCESS_NETWORK_STATE permission.
        ConnectivityManager conn= (ConnectivityManager) AppContext.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active. That is the only path that
        // leaves the result at "-1".
        NetworkInfo info=conn.getActiveNetworkInfo();
        String result="-1";
        if (info != null) {
            // Only TYPE_WIFI gives "0"; mobile, ethernet or any other active type gives "1". The
            // choice rests on the network type alone and does not check whether the connection is
            // fully established.
            result=String.valueOf(info.getType() == ConnectivityManager.TYPE_WIFI ? 0 : 1);
        }
        return result;
    }

    /**
     * Wraps a single key/value pair in a new map because FlurryAgent.logEvent takes parameters as
     * a map. For example, logEvent(EVENT_APP_TAB, PARAM_APP_TAB_NAME, "x") sends "event_app_tab"
     * with {"param_app_tab_name": "x"}. Unlike the share helpers, this overload catches nothing,
     * so exceptions reach the caller.
     */
    public static void logEvent(String eventName,String key,String value){
        Map<String, String> eventParams = new HashMap<String, String>();
        eventParams.put(key, value);
        FlurryAgent.logEvent(eventName,eventParams);
    }

    /**
     * Passes the caller's map straight through, so the caller controls its contents.
     * addShareStatus uses this overload for its two-entry report.
     */
    public static void logEvent(String eventName,Map<String,String> eventParams){
        FlurryAgent.logEvent(eventName, eventParams);
    }

    /**
     * Sends the event with no parameters at all, which suits events whose name alone carries the
     * meaning.
     */
    public static void logEvent(String eventName){
        FlurryAgent.logEvent(eventName);
    }

}
