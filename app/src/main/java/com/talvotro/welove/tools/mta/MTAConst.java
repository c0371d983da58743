/*
 * Defines only string constants: names of analytics events, plus the parameter keys and values
 * sent with them. There are no methods and no state, so nothing here controls call order or data
 * flow. Each field is public static final with a literal initializer, which makes it a
 * compile-time constant. Java copies such constants into the classes that read them, so a changed
 * value reaches a caller only after that caller is recompiled. The ID_, KEY_, PROPERTY_ and VALUE_
 * prefixes group the fields loosely, and several fields share one string.
 */
package com.talvotro.welove.tools.mta;

/**
 * mta 事件常量定义
 */

public class MTAConst {
    // =============================================
    // 截图属性值定义
    // =============================================
    public static final String KEY_PARAM_SWEET_SCREENSHOT = "param_sweet_screenshot";
    /**
     * The screenshot keys follow a param_<name>_screenshot pattern. KEY_PARAM_TREE_SCREENSHOT and
     * KEY_PARAM_HOUSE_SCREENSHOT further down use the same pattern but are declared outside this
     * block.
     */
    public static final String KEY_PARAM_CHECK_SCREENSHOT = "param_check_screenshot";
    public static final String KEY_PARAM_SUGAR_SCREENSHOT = "param_sugar_screenshot";
    public static final String KEY_PARAM_ANNIVERSARY_SCREENSHOT = "param_anniversary_screenshot";

    // =============================================
    // 设备属性值定义
    // =============================================
    public static final String PROPERTY_HAVE_BIND_PHONE = "have_bind_phone";
    /**
     * The two device property values are opposites with no key constant beside them.
     * KEY_PARAM_BIND_PHONE further down holds the related string bind_phone, without the param_
     * prefix these two also lack.
     */
    public static final String PROPERTY_NO_BIND_PHONE = "no_bind_phone";

    // =============================================
    // 事件/打点属性定义
    // =============================================
    public static final String KEY_PARAM_MATRIX_EVENT = "param";

    /**
     * The four cover pop keys share the param_cover_pop_ prefix. ID_COVER_POP further down is the
     * bare cover_pop string, so each of these keys contains that identifier's text after param_.
     */
    public static final String KEY_PARAM_COVER_POP_CLICK = "param_cover_pop_click";
    public static final String KEY_PARAM_COVER_POP_CLOSE = "param_cover_pop_close";
    public static final String KEY_PARAM_COVER_POP_CONTENT_CLICK = "param_cover_pop_content_click";
    public static final String KEY_PARAM_COVER_POP_CREATE_ALBUM = "param_cover_pop_create_album";
    public static final String KEY_PARAM_INVITE_MATCH = "param_invite_match";
    /**
     * Holds the same string as KEY_INVITE_SINGLE further down, so at runtime the two are
     * interchangeable. Using both as case labels in one string switch fails to compile, because
     * Java rejects duplicate case labels.
     */
    public static final String KEY_PARAM_INVITE_SINGLE = "param_invite_single";

    /**
     * All four tab keys have the form param_tab_<page>_page_onclick. The game, discovery and cover
     * page names match ID_MAIN_GAME_PAGE, ID_MAIN_DISCOVERY_PAGE and ID_MAIN_COVER_PAGE below.
     * There is no main_chat_page identifier; the nearest is ID_CHAT.
     */
    public static final String KEY_TAB_COVER_PAGE_CLICKED = "param_tab_cover_page_onclick";
    public static final String KEY_TAB_CHAT_PAGE_CLICKED = "param_tab_chat_page_onclick";
    public static final String KEY_TAB_GAME_PAGE_CLICKED = "param_tab_game_page_onclick";
    public static final String KEY_TAB_DISCOVERY_PAGE_CLICKED = "param_tab_discovery_page_onclick";

    public static final String KEY_AVATAR_MINE_CLICKED = "param_avatar_mine_onclick";
    public static final String KEY_AVATAR_PEER_CLICKED = "param_avatar_peer_onclick";
    public static final String KEY_LOVE_TRACE_SHOW = "param_love_track_show";
    public static final String KEY_COVER_BACKGROUND_CLICKED = "param_ivCoverBackground_onclick";
    /**
     * Distinct from KEY_CHECKIN_ADD and KEY_CHECKIN_COMPLETE further down. Those spell checkin as
     * one word, while this value uses check_in, so a search for either spelling finds only one
     * side.
     */
    public static final String KEY_CHECK_IN_CLICKED = "param_check_in_onclick";
    public static final String KEY_LOVE_TREE_CLICKED = "param_love_tree_onclick";
    public static final String KEY_NOTIFICATION_CLICKED = "param_notification_onclick";
    public static final String KEY_OUR_DAYS_CLICKED = "param_our_days_onclick";
    public static final String KEY_ANNIVERSARY_CLICKED = "param_anniversary_onclick";

    /**
     * All twelve period keys, from here through KEY_PARAM_PERIOD_TO_REMIND_HER, begin with
     * param_period, and no other constant here does. A prefix match on that string therefore
     * selects exactly this block. ID_PERIOD below is the bare period string.
     */
    public static final String KEY_PARAM_PERIOD = "param_period";
    public static final String KEY_PARAM_PERIOD_MAIN = "param_period_main";
    public static final String KEY_PARAM_PERIOD_SETTINGS_CLICK = "param_period_settings_click";
    public static final String KEY_PARAM_PERIOD_STATISTICS_CLICK = "param_period_statistics_click";
    public static final String KEY_PARAM_PERIOD_RECOMMEND_CLICK = "param_period_recommend_click";
    public static final String KEY_PARAM_PERIOD_GUIDE = "param_period_guide";
    public static final String KEY_PARAM_PERIOD_CLICK = "param_period_click";
    public static final String KEY_PARAM_PERIOD_CALENDAR_CLICK = "param_period_calendar_click";
    public static final String KEY_PARAM_PERIOD_CALENDAR_CHANGE = "param_period_calendar_change";
    public static final String KEY_PARAM_PERIOD_TYPE_CHANGE = "param_period_type_change";
    public static final String KEY_PARAM_PERIOD_TO_CARE_HER = "param_period_to_care_her";
    public static final String KEY_PARAM_PERIOD_TO_REMIND_HER = "param_period_to_remind_her";

    /**
     * These page keys end in _page like the ID_ page identifiers but keep the param_ prefix. A
     * _page suffix alone therefore does not mark a string as an identifier in this set.
     */
    public static final String KEY_TIMELINE = "param_timeline_page";
    public static final String KEY_ALBUM = "param_album_page";
    /**
     * Unlike its neighbours, this value has no param_ prefix. A filter on param_ would skip it.
     */
    public static final String KEY_ALBUM_FRAGMENT_SHOW = "album_fragment_show";
    /**
     * Equal to ID_CHAT further down. Both hold the plain string chat, so comparing against either
     * name gives the same result.
     */
    public static final String KEY_CHAT = "chat";
    public static final String KEY_TIMELINE_CLICKED = "param_timeline_onclick";
    public static final String KEY_TIMELINE_REMIND = "param_timeline_remind";
    public static final String KEY_CHANGE_BACKGROUND_CLICKED = "param_change_background_clicked";
    public static final String KEY_TAKE_PHOTO_CLICKED = "param_take_photo_clicked";
    public static final String KEY_ZOOM_PREVIEW_CLICKED = "param_zoom_preview_clicked";
    public static final String KEY_ALBUM_EDIT_CLICKED = "param_album_edit_onclick";
    public static final String KEY_ANNIVERSARY_ADD = "param_anniversary_add";
    public static final String KEY_GROUP_COMMENT = "param_comment";
    public static final String KEY_GROUP_POST = "param_post";
    /**
     * Same string as KEY_GROUP_COMMENT above. Group and life comments therefore produce identical
     * text, and only the surrounding event identifier, if any, can separate them.
     */
    public static final String KEY_LIFE_COMMENT = "param_comment";
    /**
     * Same string as KEY_GROUP_POST above. As with the comment pair, the two Java names stand for
     * one value, and a string switch cannot list both.
     */
    public static final String KEY_LIFE_POST = "param_post";
    public static final String KEY_CHECKIN_ADD = "param_checkin_add";
    public static final String KEY_CHECKIN_COMPLETE = "param_checkin_complete";
    public static final String KEY_NOTIFICATION_SCROLLED = "param_notification_scrolled";
    public static final String KEY_ALBUM_EDIT_SCROLLED = "param_album_edit_scrolled";
    public static final String KEY_WISH_ADD = "param_wish_add";
    public static final String KEY_PHOTO_SAVE = "param_photo_save";
    /**
     * This key and the four timeline error keys after it start with tl_ rather than param_. Any
     * filter on the param_ prefix misses all five.
     */
    public static final String KEY_PARAM_EXCEPTION = "tl_video_exception";
    public static final String KEY_TIMELINE_SEND_ERROR = "tl_send_err";
    public static final String KEY_TIMELINE_UPLOAD_ERROR = "tl_upload_err";
    public static final String KEY_TIMELINE_VIDEO_SAVE_ERROR = "tl_video_save_err";
    public static final String KEY_TIMELINE_PHOTO_SAVE_ERROR = "tl_photo_save_err";
    public static final String KEY_DIALOG_TOGETHER_EDIT_CLICKED = "param_dialog_together_edit_onclick";
    public static final String KEY_DIALOG_AVATAR_MINE_CLICKED = "param_dialog_avatar_mine_onclick";
    public static final String KEY_DIALOG_AVATAR_MINE_WEATHER_CLICKED = "param_dialog_avatar_mine_weather_onclick";
    public static final String KEY_DIALOG_AVATAR_PEER_CHAT_CLICKED = "param_dialog_avatar_peer_chat_onclick";
    public static final String KEY_DIALOG_AVATAR_PEER_WEATHER_CLICKED = "param_dialog_avatar_peer_weather_onclick";
    /**
     * The five share keys name the same channels as the VALUE_ click and succeed pairs further
     * down: wechat, moments, weibo, qq and qzone. Those values spell moments in the singular, as
     * moment.
     */
    public static final String KEY_SHARE_BY_WECHAT = "param_share_by_wechat";
    public static final String KEY_SHARE_BY_MOMENTS = "param_share_by_moments";
    public static final String KEY_SHARE_BY_WEIBO = "param_share_by_weibo";
    public static final String KEY_SHARE_BY_QQ = "param_share_by_qq";
    public static final String KEY_SHARE_BY_QZONE = "param_share_by_qzone";
    public static final String KEY_LOGIN_BY_WECHAT = "param_login_by_wechat";
    public static final String KEY_LOGIN_BY_QQ = "param_login_by_qq";
    public static final String KEY_LOGIN_BY_WEIBO = "param_login_by_weibo";
    public static final String KEY_LOGIN_BY_EMAIL = "param_login_by_email";
    /**
     * The register keys cover wechat, qq and weibo. There is no register counterpart to
     * KEY_LOGIN_BY_EMAIL, so registration has three channel keys against four for login.
     */
    public static final String KEY_REGISTER_BY_WECHAT = "param_register_by_wechat";
    public static final String KEY_REGISTER_BY_QQ = "param_register_by_qq";
    public static final String KEY_REGISTER_BY_WEIBO = "param_register_by_weibo";
    public static final String KEY_PARAM_NEW_LIFE = "param_new_life";
    public static final String KEY_PARAM_FORUM = "param_forum";
    public static final String KEY_PARAM_CHAT_ANALYSIS = "param_chat_analysis";
    /**
     * Its value belongs to the param_chattime_ family with KEY_PARAM_CHATTIME_SHOW and
     * KEY_PARAM_CHATTIME_CLICK further down, not to the param_chat_analysis string just above. A
     * prefix match on param_chat catches all of these.
     */
    public static final String KEY_PARAM_ANALYSIS_CLICK = "param_chattime_analysis_click";
    public static final String KEY_PARAM_CLOCK_STAT = "param_clock_stat";
    public static final String KEY_PARAM_CLOCK_WAKE = "param_clock_wake";

    /**
     * Shine and water each come as a base key plus a _detail variant. The farm and house check
     * keys further down follow the same base-and-detail pairing.
     */
    public static final String KEY_PARAM_TREE_SHINE = "param_tree_shine";
    public static final String KEY_PARAM_TREE_SHINE_DETAIL = "param_tree_shine_detail";
    public static final String KEY_PARAM_TREE_WATER = "param_tree_water";
    public static final String KEY_PARAM_TREE_WATER_DETAIL = "param_tree_water_detail";
    public static final String KEY_PARAM_TREE_SCREENSHOT = "param_tree_screenshot";
    /**
     * The fifteen constants from here through KEY_PARAM_TREE_LOW_VERSION_DEVICE begin with video_,
     * despite the KEY_PARAM_TREE prefix of their Java names. None of their values contains param_
     * or tree.
     */
    public static final String KEY_PARAM_TREE_VIDEO_ICON_CLICKED = "video_icon_clicked";
    public static final String KEY_PARAM_TREE_VIDEO_INTRO_DIALOG_BTN_CLICKED = "video_intro_dialog_button_clicked";
    public static final String KEY_PARAM_TREE_VIDEO_GEN_PAGE_OPENED = "video_gen_page_opened";
    public static final String KEY_PARAM_TREE_VIDEO_REPLAY_BTN_CLICKED = "video_replay_btn_clicked";
    public static final String KEY_PARAM_TREE_VIDEO_SAVE_BTN_CLICKED = "video_save_btn_clicked";
    public static final String KEY_PARAM_TREE_VIDEO_SHARE_BTN_CLICKED = "video_share_btn_clicked";
    public static final String KEY_PARAM_TREE_VIDEO_BACK_BTN_CLICKED = "video_back_btn_clicked";
    public static final String KEY_PARAM_TREE_VIDEO_APP_LAUNCH = "video_app_launch";
    public static final String KEY_PARAM_TREE_VIDEO_GEN_COMPLETED = "video_gen_completed";
    public static final String KEY_PARAM_TREE_VIDEO_GEN_ERROR = "video_gen_error";
    public static final String KEY_PARAM_TREE_VIDEO_VALID = "video_valid";
    public static final String KEY_PARAM_TREE_VIDEO_TYPE = "video_type";
    public static final String KEY_PARAM_TREE_VIDEO_ERROR = "video_error_msg";
    public static final String KEY_PARAM_TREE_VIDEO_APP_NOT_INSTALLED = "video_app_not_installed";
    public static final String KEY_PARAM_TREE_LOW_VERSION_DEVICE = "video_low_version_devices";
    /**
     * Together with KEY_NOTIFICATION_CLICKED, KEY_NOTIFICATION_SCROLLED and
     * KEY_LIFE_NOTIFICATION_CLICKED, these make five distinct param_notification_ strings. Note
     * that the onclick and clicked endings are separate values.
     */
    public static final String KEY_PARAM_NOTIFICATION_SHOW = "param_notification_show";
    public static final String KEY_PARAM_NOTIFICATION_CLOSE = "param_notification_close";
    // 重新登录
    public static final String KEY_PARAM_LOGIN_AGAIN_CLOSE = "param_login_again_close";
    public static final String KEY_PARAM_LOGIN_AGAIN_CLICK = "param_login_again_click";

    /**
     * Farm and house checks mirror the tree shine and water pairs, each with a base key and a
     * _detail key. Only house also has a screenshot key.
     */
    public static final String KEY_PARAM_FARM_CHECK = "param_farm_check";
    public static final String KEY_PARAM_FARM_CHECK_DETAIL = "param_farm_check_detail";
    public static final String KEY_PARAM_HOUSE_CHECK = "param_house_check";
    public static final String KEY_PARAM_HOUSE_CHECK_DETAIL = "param_house_check_detail";
    public static final String KEY_PARAM_HOUSE_SCREENSHOT = "param_house_screenshot";

    /**
     * The new-life values here are short generic words: param_click, param_market, param_tell and
     * param_new_user. None contains new_life, so the grouping exists only in the Java names.
     */
    public static final String KEY_PARAM_NEW_LIFE_CLICK = "param_click";
    public static final String KEY_PARAM_LOVERS_DATA_CLICK = "param_lovers_data_click";
    public static final String KEY_PARAM_NEW_LIFE_MARKET = "param_market";
    public static final String KEY_PARAM_NEW_LIFE_TELL = "param_tell";
    public static final String KEY_PARAM_NEW_LIFE_NEW_USER = "param_new_user";
    /**
     * KEY_INVITE_PAGE holds param_invite_page, while ID_INVITE_PAGE further down holds
     * invite_page. The two names look alike but their strings are not equal.
     */
    public static final String KEY_INVITE_HOME_PAGE = "param_invite_home_page";
    public static final String KEY_INVITE_HOME_PAGE_EXIT = "param_invite_home_page_exit";
    public static final String KEY_INVITE_PAGE = "param_invite_page";
    public static final String KEY_INVITE_PAGE_REFRESH = "param_invite_page_refresh";
    public static final String KEY_INVITE_BY_WECHAT = "param_invite_by_wechat";
    public static final String KEY_INVITE_BY_SMS = "param_invite_by_sms";
    public static final String KEY_INVITED_PAGE = "param_invited_page";
    public static final String KEY_INVITED_GO_TO_INVITE = "param_invited_go_to_invite";
    public static final String KEY_INVITED_COMMIT_CODE = "param_invited_commit_code";
    public static final String KEY_INVITE_SINGLE = "param_invite_single";

    /**
     * No param_ prefix here. The related BIND_PHONE_ID further down holds phone_id, a different
     * string, so the two cannot stand in for each other.
     */
    public static final String KEY_PARAM_BIND_PHONE = "bind_phone";

    public static final String KEY_PARAM_TO_ANNIVERSARY = "param_to_anniversary";
    public static final String KEY_PARAM_CHAT = "param_chat";
    public static final String KEY_PARAM_CHATTIME_SHOW = "param_chattime_show";
    public static final String KEY_PARAM_CHATTIME_CLICK = "param_chattime_click";
    /**
     * tpns_on and tpns_off form a two-state pair without the param_ prefix. ID_TPNS further down
     * is the bare tpns string that both begin with.
     */
    public static final String KEY_PARAM_TPNS_ON = "tpns_on";
    public static final String KEY_PARAM_TPNS_OFF = "tpns_off";

    public static final String KEY_PARAM_SURPRISE_RECORD_CLICKED = "param_surprise_record_clicked";
    public static final String KEY_PARAM_SURPRISE_COVER_RECORD_CLICKED = "param_surprise_cover_record_clicked";
    public static final String KEY_PARAM_SURPRISE_HISTORY_CLICKED = "param_surprise_history_clicked";
    public static final String KEY_PARAM_SURPRISE_VIDEO_LENGTH = "param_surprise_video_length";
    public static final String KEY_PARAM_SURPRISE_HOW_TO_PLAY = "param_surprise_how_to_play";

    public static final String KEY_ALBUM_MANAGE_MOVE_BUTTON_CLICKED = "album_manage_move_button_clicked";

    // 图片上传埋点
    public static final String KEY_ALBUM_IMAGE_LIST_FLOAT_UPLOAD_BUTTON_CLICKED = "album_image_list_float_upload_button_clicked";
    public static final String KEY_ALBUM_IMAGE_LIST_UPLOAD_BUTTON_CLICKED = "album_image_list_upload_button_clicked";
    public static final String KEY_ALBUM_LOCAL_PAGE_UPLOAD_CLICKED = "album_local_page_upload_clicked";
    public static final String KEY_ALBUM_LOCAL_PAGE_UPLOAD_FROM_RECOMMEND_CLICKED = "album_local_page_upload_from_recommend_clicked";
    public static final String KEY_ALBUM_LOCAL_PAGE_BACK_CLICKED = "album_local_page_back_clicked";
    /**
     * Both image-choose values drop the word upload that their Java names contain. This one is
     * album_image_choose_button_clicked, and the preview one is
     * album_image_choose_preview_button_clicked.
     */
    public static final String KEY_ALBUM_IMAGE_CHOOSE_UPLOAD_BUTTON_CLICKED = "album_image_choose_button_clicked";
    public static final String KEY_ALBUM_IMAGE_CHOOSE_PREVIEW_UPLOAD_BUTTON_CLICKED = "album_image_choose_preview_button_clicked";

    // 媒体广告埋点
    public static final String KEY_PARAM_TT_ONREWARDVIDEOADLOAD = "param_tt_onRewardVideoAdLoad";
    /**
     * The fourteen tt keys, from KEY_PARAM_TT_ONREWARDVIDEOADLOAD through
     * KEY_PARAM_TT_ONINSTALLED, keep mixed case after param_tt_, while their Java names are all
     * upper case. String equals is case-sensitive, so the value's exact casing is what matches.
     */
    public static final String KEY_PARAM_TT_ONADVIDEOBARCLICK = "param_tt_onAdVideoBarClick";
    public static final String KEY_PARAM_TT_ONREWARDVIDEOCACHED = "param_tt_onRewardVideoCached";
    public static final String KEY_PARAM_TT_ONADSHOW = "param_tt_onAdShow";
    public static final String KEY_PARAM_TT_ONADCLOSE = "param_tt_onAdClose";
    public static final String KEY_PARAM_TT_ONVIDEOCOMPLETE = "param_tt_onVideoComplete";
    public static final String KEY_PARAM_TT_ONREWARDVERIFY = "param_tt_onRewardVerify";
    public static final String KEY_PARAM_TT_ONVIDEOERROR = "param_tt_onVideoError";
    public static final String KEY_PARAM_TT_ONERROR = "param_tt_onError";
    public static final String KEY_PARAM_TT_ONDOWNLOADACTIVE = "param_tt_onDownloadActive";
    public static final String KEY_PARAM_TT_ONDOWNLOADPAUSED = "param_tt_onDownloadPaused";
    public static final String KEY_PARAM_TT_ONDOWNLOADFAILED = "param_tt_onDownloadFailed";
    public static final String KEY_PARAM_TT_ONDOWNLOADFINISHED = "param_tt_onDownloadFinished";
    public static final String KEY_PARAM_TT_ONINSTALLED = "param_tt_onInstalled";

    // 游戏页面打点
    public static final String KEY_GAME_AD_BY_ID_CLICKED = "param_ad_by_id_clicked";
    /**
     * Same string as KEY_DISCOVERY_BANNER_BY_ID_CLICKED and KEY_LIFE_BANNER_BY_ID_CLICKED. Three
     * names share one value, and at most one of them can be a case label in a given string switch.
     */
    public static final String KEY_GAME_BANNER_BY_ID_CLICKED = "param_banner_by_id_clicked";
    /**
     * Same string as KEY_GROUP_ITEM_BY_ID_CLICKED and KEY_LIFE_ITEM_BY_ID_CLICKED, which is
     * another set of three names with one value.
     */
    public static final String KEY_GAME_ITEM_BY_ID_CLICKED = "param_item_by_id_clicked";
    public static final String KEY_GAME_MP_OPEN_DIALOG = "param_game_mp_open_dialog";

    public static final String KEY_GROUP_ITEM_BY_ID_CLICKED = "param_item_by_id_clicked";
    public static final String KEY_GROUP_CHANNEL_CLICKED = "param_group_channel_clicked";
    public static final String KEY_GROUP_FEED_INDICATOR_ALL_SELECTED = "param_indicator_all_selected";
    public static final String KEY_GROUP_FEED_INDICATOR_NEW_SELECTED = "param_indicator_new_selected";
    public static final String KEY_GROUP_FEED_INDICATOR_RECOMMEND_SELECTED = "param_indicator_recommend_selected";

    // 发现页
    public static final String KEY_DISCOVERY_BANNER_BY_ID_CLICKED = "param_banner_by_id_clicked";
    public static final String KEY_DISCOVERY_BANNER_BY_ID_SHOW = "param_banner_by_id_show";
    /**
     * Not equal to KEY_GAME_AD_BY_ID_CLICKED. This value adds discovery_ after param_, so the two
     * ad keys stay distinct even though the banner keys beside them are shared.
     */
    public static final String KEY_DISCOVERY_AD_BY_ID_CLICKED = "param_discovery_ad_by_id_clicked";
    public static final String KEY_DISCOVERY_ALARM_CLICKED = "param_alarm_clicked";
    public static final String KEY_DISCOVERY_WISH_CLICKED = "param_wish_clicked";
    public static final String KEY_DISCOVERY_LIFE_CLICKED = "param_life_clicked";
    public static final String KEY_DISCOVERY_MP_CLICKED = "param_mini_program_clicked";
    public static final String KEY_DISCOVERY_NEW_ACTIVITY_CLICKED = "param_new_activity_clicked";
    public static final String KEY_DISCOVERY_LOVE_GIFT_CLICKED = "param_love_gift_clicked";

    public static final String KEY_HOME_FEED_INDICATOR_HOT_SELECTED = "param_indicator_hot_selected";
    public static final String KEY_HOME_FEED_INDICATOR_LATEST_SELECTED = "param_indicator_latest_selected";
    /**
     * Equal to KEY_GROUP_FEED_INDICATOR_RECOMMEND_SELECTED. The hot and latest indicators here
     * have no group-feed counterpart, and the group feed's all and new indicators have none here.
     */
    public static final String KEY_HOME_FEED_INDICATOR_RECOMMEND_SELECTED = "param_indicator_recommend_selected";

    // 生活频道
    public static final String KEY_LIFE_BOTTOM_AD_CLICKED = "param_bottom_ad_clicked";
    public static final String KEY_LIFE_INDICATOR_SELECTED = "param_life_indicator_selected";
    public static final String KEY_LIFE_GROUP_INDICATOR_SELECTED = "param_group_indicator_selected";
    public static final String KEY_LIFE_BANNER_BY_ID_CLICKED = "param_banner_by_id_clicked";
    public static final String KEY_LIFE_ITEM_BY_ID_CLICKED = "param_item_by_id_clicked";
    /**
     * Ends in clicked, whereas KEY_NOTIFICATION_CLICKED ends in onclick. The two notification
     * click strings differ and do not match each other.
     */
    public static final String KEY_LIFE_NOTIFICATION_CLICKED = "param_notification_clicked";
    public static final String KEY_LIFE_CHANNEL_CLICKED = "param_life_channel_clicked";
    public static final String KEY_LIFE_TALENT_ENTRANCE_CLICKED = "param_talent_entrance_clicked";
    public static final String KEY_LIFE_TALENT_ITEM_CLICKED = "param_talent_item_clicked";
    public static final String KEY_LIFE_USER_CENTER_CLICKED = "param_user_center_clicked";

    // 系统消息
    public static final String KEY_SYS_NEWS_CLICKED_DETAIL = "param_item_view_clicked_detail";
    public static final String KEY_SYS_NEWS_DELETED_BY_ID_CLICKED = "param_item_view_deleted_by_id_clicked";
    public static final String KEY_SYS_NEWS_BY_TYPE_CLICKED = "param_item_view_by_type_clicked";
    public static final String KEY_SYS_NEWS_BY_ID_CLICKED = "param_item_view_by_id_clicked";

    // 分享点击及成功取值
    public static final String VALUE_QQ_SUCCEED = "qq_succeed";
    /**
     * Each value here is <channel>_click or <channel>_succeed. Five channels times two states
     * gives ten strings, declared in no fixed order: qq lists succeed before click.
     */
    public static final String VALUE_QQ_CLICK = "qq_click";
    public static final String VALUE_WECHAT_CLICK = "wechat_click";
    public static final String VALUE_WECHAT_SUCCEED = "wechat_succeed";
    public static final String VALUE_WEIBO_CLICK = "weibo_click";
    public static final String VALUE_WEIBO_SUCCEED = "weibo_succeed";
    public static final String VALUE_QZONE_CLICK = "qzone_click";
    public static final String VALUE_QZONE_SUCCEED = "qzone_succeed";
    public static final String VALUE_MOMENT_CLICK = "moment_click";
    public static final String VALUE_MOMENT_SUCCEED = "moment_succeed";

    // 用户相关属性值定义
    public static final String USER_ID = "user_id";

    // 游戏充值属性值定义

    public static final String KEY_GAME_PAY_FAILED_POSITION = "failed_position";
    /**
     * goods_id and failed_position carry no param_ prefix. They sit apart from ID_GAME_PAY and
     * ID_GAME_PAY_FAILED, which hold game_pay and game_pay_failed.
     */
    public static final String GOODS_ID = "goods_id";

    // 公共属性
    public static final String PALTFORM_ID = "platform_id";
    /**
     * Like PRICE and BALANCE below, these keys are bare lower-case words joined by underscores,
     * with no param_ prefix.
     */
    public static final String SPACE_ID = "space_id";

    // 公共属性值定义
    public static final String PRICE = "price";
    public static final String BALANCE = "balance";

    public static final String LOVE_TRACE = "love_trace";
    /**
     * love_trace_show_count begins with the LOVE_TRACE string above. It is a different string from
     * KEY_LOVE_TRACE_SHOW near the top, so the two are separate keys.
     */
    public static final String KEY_LOVE_TRACE_COUNT = "love_trace_show_count";

    // 支付失败及 sigmob 事件名定义
    public static final String ID_GAME_PAY_FAILED = "game_pay_failed";
    public static final String ID_SIGMOB = "sigmob";

    // 系统消息推送
    public static final String SYS_NOTIFY_OPENED = "sys_notify_opened";
    public static final String SYS_NOTIFICATION_ID = "sys_notification_id";
    public static final String SYS_NOTIFY_STAT_FAILED = "sys_notify_stat_failed";

    public static final String KEY_ANNIVERSARY_DETAIL_CLICK = "param_anniversary_detail_click";
    /**
     * Like the earlier new-life keys, these values carry no new_life wording. param_post_comment
     * and param_post_feed differ from the plain param_comment and param_post shared by the group
     * and life keys.
     */
    public static final String KEY_PARAM_NEW_LIFE_BANNER_SHOW = "param_banner_show";
    public static final String KEY_PARAM_NEW_LIFE_BANNER_CLICK = "param_banner_click";
    public static final String KEY_PARAM_NEW_LIFE_COMMENT_LIKE = "param_comment_like";
    public static final String KEY_PARAM_NEW_LIFE_FEED_LIKE = "param_feed_like";
    public static final String KEY_PARAM_NEW_LIFE_FEED_SHOW = "param_feed_show";
    public static final String KEY_PARAM_NEW_LIFE_TAB_CLICK = "param_tab_click";
    public static final String KEY_PARAM_NEW_LIFE_POST_COMMENT = "param_post_comment";
    public static final String KEY_PARAM_NEW_LIFE_POST_FEED = "param_post_feed";
    public static final String KEY_PARAM_LOVER_DYNAMIC_SHOW = "param_lover_dynamic_show";
    public static final String KEY_PARAM_LOVER_DYNAMIC_JUMP = "param_lover_dynamic_jump";
    public static final String KEY_PARAM_LOVER_DYNAMIC_CLICK = "param_lover_dynamic_click";
    public static final String KEY_PARAM_MY_DYNAMIC_SHOW = "param_my_dynamic_show";
    public static final String KEY_CLICK_WEIBO = "param_click_weibo";
    public static final String KEY_CLICK_QQ = "param_click_qq";
    public static final String KEY_CLICK_WECHAT = "param_click_wechat";
    public static final String KEY_CLICK_EMAIL = "param_click_email";
    public static final String KEY_CLICK_PROBLEM = "param_click_problem";

    public static final String KEY_COMPENSATE_NOTIFY_BTN_CLICK = "param_compensate_notify_btn_click";
    public static final String KEY_COMPENSATE_NOTIFY_PAY_PRICE = "param_compensate_notify_pay_price";
    /**
     * The five button values are cancel, my_buy, peer_buy, my_resign and peer_resign. They are
     * plain words without param_ and are related by name to KEY_COMPENSATE_NOTIFY_BTN_CLICK above.
     */
    public static final String VALUE_COMPENSATE_NOTIFY_BTN_CLICK_CANCEL = "cancel";
    public static final String VALUE_COMPENSATE_NOTIFY_BTN_CLICK_MY_BUY = "my_buy";
    public static final String VALUE_COMPENSATE_NOTIFY_BTN_CLICK_PEER_BUY = "peer_buy";
    public static final String VALUE_COMPENSATE_NOTIFY_BTN_CLICK_MY_RESIGN = "my_resign";
    public static final String VALUE_COMPENSATE_NOTIFY_BTN_CLICK_PEER_RESIGN = "peer_resign";

    // matrix 事件id标识
    public static final String ID_ENTER_PAGE = "enter_page";
    public static final String ID_SURPRISE = "surprise";
    public static final String ID_DEEP_SHARE = "deep_share";
    /**
     * ID_MATRIX holds matrix_event, while KEY_PARAM_MATRIX_EVENT near the top holds only param.
     * The similar names refer to unrelated strings.
     */
    public static final String ID_MATRIX = "matrix_event";
    public static final String ID_NEW_LIFE = "new_life";
    public static final String ID_LOVERS_DATA = "lovers_data";
    public static final String ID_CHECKIN_PAGE = "checkin_page";
    public static final String ID_ANNIVERSARY_PAGE = "anniversary_page";
    public static final String ID_WISH_PAGE = "wish_page";
    public static final String ID_LIFE_PAGE = "life_page";
    public static final String ID_GAME_QOS = "game_qos";
    /**
     * common_interceptor is the lower-case, underscore form of the CommonInterceptor prefix in
     * KEY_GET_BUILDER further down. The two strings are not equal, and equals on them returns
     * false.
     */
    public static final String ID_COMMON_INTERCEPTOR = "common_interceptor";
    public static final String ID_INVITE_PAGE = "invite_page";
    public static final String ID_GAME_PAY = "game_pay";
    public static final String ID_COVER_POP = "cover_pop";
    public static final String ID_MAIN_GAME_PAGE = "main_game_page";
    public static final String ID_MAIN_DISCOVERY_PAGE = "main_discovery_page";
    public static final String ID_MAIN_COVER_PAGE = "main_cover_page";
    public static final String ID_CHAT = "chat";
    public static final String ID_MAIN_FORUM_PAGE = "main_forum_page";
    public static final String ID_MAIN_NOTIFICATION_PAGE = "main_notification_page";
    public static final String ID_PERIOD = "period";
    public static final String ID_COVER_BACKGROUND_PAGE = " cover_background_page";
    public static final String ID_TIMELINE_ALBUM_PAGE = "timeline_album_page";
    public static final String ID_ALBUM_RECOMMEND = "album_recommend";
    public static final String ID_TREE_COMPENSATE_NOTIFY = "tree_compensate_notify";
    public static final String ID_TREE_COMPENSATE_NOTIFY_PAY = "tree_compensate_notify_pay";
    public static final String ID_AD_VIDEO = "ad_video";
    // 数据捞日志
    public static final String ID_TRACE_LOG = "trace_log";
    /**
     * Two upload keys near the top, the float and plain image-list upload button keys, begin with
     * this exact string followed by an underscore. A startsWith check on it therefore finds both.
     */
    public static final String ID_ALBUM_IMAGE_LIST= "album_image_list";
    // 穿山甲广告埋点
    public static final String ID_TT = "tt_ad";
    // TPNS 推送
    public static final String ID_TPNS = "tpns";
    public static final String SHOP_PAY = "shop_pay";
    // 渠道日志上传
    public static final String ID_USER_AGENT_INFO = "user_agent_info";
    public static final String ID_MOMENTS_PAGE = "moments_page";
    public static final String ID_GROUP_PAGE = "group_page";
    // 获取渠道日志
    public static final String KEY_GET_BUILDER = "CommonInterceptor_getBuilder_report_user_agent";
    public static final String KEY_CANNOT_GET_APP_VERSION_NAME = "ResourceUtil_getAppVersionName_get_app_version_name";
    public static final String KEY_GET_USER_AGENT_INFO = "UserAgentInfo_getUserAgentInfo";

    // 相册推荐埋点
    public static final String KEY_ALBUM_RECOMMEND_HEADER_CLICKED= "album_recommend_header_clicked";
    public static final String KEY_ALBUM_RECOMMEND_LIST_ITEM_CLICKED= "album_recommend_list_item_clicked";
    public static final String KEY_ALBUM_RECOMMEND_LIST_BACK_CLICKED= "album_recommend_list_back_clicked";
    public static final String KEY_ALBUM_RECOMMEND_LIST_DELETE_CLICKED= "album_recommend_list_delete_clicked";
    public static final String KEY_ALBUM_RECOMMEND_HEADER_SHOW = "album_recommend_header_show";
    /**
     * This value extends album_recommend_header_show with _visible. A startsWith check on
     * KEY_ALBUM_RECOMMEND_HEADER_SHOW's string therefore matches both header constants.
     */
    public static final String KEY_ALBUM_RECOMMEND_HEADER_VISIBLE_TO_USER = "album_recommend_header_show_visible";

    // 时光相册提示页相关埋点
    public static final String KEY_TIMELINE_ALBUM_AD_CLOSE_CLICKED = "timeline_album_ad_close_clicked";
    /**
     * All four timeline album ad keys share the timeline_album_ad_ prefix. The back-press value
     * spells back_pressed normally, whatever the Java name shows.
     */
    public static final String KEY_TIMELINE_ALBUM_AD_CREATE_CLICKED = "timeline_album_ad_create_clicked";
    public static final String KEY_TIMELINE_ALBUM_AD_TOOLBAR_CLOSE_CLICKED = "timeline_album_ad_toolbar_close_clicked";
    public static final String KEY_TIMELINE_ALBUM_AD_BACKP_RESSED = "timeline_album_ad_back_pressed";

    // Glide 加载埋点
    public static final String GLIDE = "glide";
    /**
     * Each of the five strings from here through GLIDE_PROGRESS_FINISHED names a callback site.
     * Four split load from download and failure from success on GlideImageLoaderStrategy; the last
     * names ProgressTargetImpl instead.
     */
    public static final String GLIDE_LOAD_FAILED = "GlideImageLoaderStrategy_onException_load";
    public static final String GLIDE_DOWNLOAD_FAILED = "GlideImageLoaderStrategy_onLoadFailed_download";
    public static final String GLIDE_LOAD_SUCCESSFUL = "GlideImageLoaderStrategy_onResourceReady_load";
    public static final String GLIDE_DOWNLOAD_SUCCESSFUL = "GlideImageLoaderStrategy_onResourceReady_download";
    public static final String GLIDE_PROGRESS_FINISHED = "ProgressTargetImpl_progressFinished_progress";

    // 广告埋点
    public static final String KEY_AD_VIDEO_INIT_COUNT_WITH_PLATFORM = "ad_video_init_count";
    /**
     * The nine ad video count keys, from ad_video_init_count through ad_video_end_clicked_count,
     * all end in _count. The WITH_PLATFORM suffix of their names appears in none of the strings.
     */
    public static final String KEY_AD_VIDEO_INIT_FAILED_COUNT_WITH_PLATFORM = "ad_video_init_failed_count";
    public static final String KEY_AD_VIDEO_LOAD_SUCCESSFUL_COUNT_WITH_PLATFORM = "ad_video_load_successful_count";
    public static final String KEY_AD_VIDEO_LOAD_FAILED_COUNT_WITH_PLATFORM = "ad_video_load_failed_count";
    public static final String KEY_AD_VIDEO_PLAY_COUNT_WITH_PLATFORM = "ad_video_play_count";
    public static final String KEY_AD_VIDEO_PLAY_SUCCESSFUL_COUNT_WITH_PLATFORM = "ad_video_play_successful_count";
    public static final String KEY_AD_VIDEO_PLAY_FAILED_COUNT_WITH_PLATFORM = "ad_video_play_failed_count";
    public static final String KEY_AD_VIDEO_END_WATCH_COUNT_WITH_PLATFORM = "ad_video_end_watch_count";
    public static final String KEY_AD_VIDEO_END_CLICKED_COUNT_WITH_PLATFORM = "ad_video_end_clicked_count";

    public static final String ID_TIMELINE_VIDEO = "timeline_video";
    public static final String ID_LOVETREE_VIDEO = "lovetree_video";

    // 绑定手机
    public static final String BIND_PHONE_ID = "phone_id";

    // 悬浮窗埋点
    public static final String ID_FLOAT_WINDOW = "float_window";
    /**
     * Its value go_to_chat contains neither clicked nor param_, so searches for either pattern
     * miss it.
     */
    public static final String KEY_FLOAT_WINDOW_CHAT_CLICKED = "go_to_chat";

    // 节日弹窗埋点
    public static final String ID_FESTIVAL_DIALOG = "festival_dialog";
    /**
     * The four festival values share the FestivalDialog_ prefix. For example, endsWith("show") is
     * true for both FestivalDialog_show and FestivalDialog_not_show, so telling them apart needs
     * an exact comparison.
     */
    public static final String KEY_FESTIVAL_DIALOG_SHOW = "FestivalDialog_show";
    public static final String KEY_FESTIVAL_DIALOG_CLICK = "FestivalDialog_click";
    public static final String KEY_FESTIVAL_DIALOG_DISMISS = "FestivalDialog_dismiss";
    public static final String KEY_FESTIVAL_DIALOG_NOT_SHOW = "FestivalDialog_not_show";

    // 热更打点
    public static final String ID_BUSINESS_ERROR = "business_error";
    public static final String ID_HOTFIX = "hotfix";
    /**
     * All five hotfix keys begin with hotfix_, so each key string also starts with the ID_HOTFIX
     * string followed by an underscore.
     */
    public static final String KEY_HOTFIX_EXECUTE_ERROR = "hotfix_execute_error";
    public static final String KEY_HOTFIX_DOWNLOAD_SUCCESSFUL = "hotfix_download_successful";
    public static final String KEY_HOTFIX_DOWNLOAD_FAILED = "hotfix_download_failed";
    public static final String KEY_HOTFIX_NEED_FIX_COUNT = "hotfix_need_fix_count";
    public static final String KEY_HOTFIX_REQUEST_ERROR = "hotfix_request_error";

    /**
     * resource_util is the lower-case, underscore form of the ResourceUtil prefix in
     * KEY_CANNOT_GET_APP_VERSION_NAME. The two strings are not equal, so each must be compared
     * separately.
     */
    public static final String ID_RESOURCE_UTIL = "resource_util";

}
