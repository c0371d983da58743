package com.example.welove.welovepackage;

public final class R {
	public static final class attr {
	}

	public static final class color {
		public static final int ab_common_red = 0x7f030000;
		public static final int ab_container_text_color = 0x7f030001;
		public static final int ab_theme_color_default_status_bar = 0x7f030002;

		public static final int background_color_black = 0x7f030003;
		public static final int colorAccent = 0x7f030004;
		public static final int colorPrimary = 0x7f030005;
		public static final int colorPrimaryDark = 0x7f030006;

		public static final int life_radio_button_common_bg = 0x7f030007;
		public static final int life_radio_button_selected_bg = 0x7f030008;

		/** 主题文本字体颜色 */
		public static final int life_theme_text_color = 0x7f030009;
		public static final int pink_primary = 0x7f03000a;
		public static final int text_fourth = 0x7f03000b;
		public static final int text_night_pressed = 0x7f03000c;
		public static final int text_primary = 0x7f03000d;
		public static final int text_thirdly = 0x7f03000e;

		public static final int white = 0x7f03000f;

		public static final int ab_home_radio_button_text_color = 0x7f030010;

		public static final int ab_home_radio_button_text_color_night = 0x7f030011;

	}

	public static final class drawable {
		public static final int ab_actionbar_back_icon = 0x7f020000;

		public static final int ab_common_button_style = 0x7f020001;

		/** Life生活页面列表项选中效果,不含边框 */
		public static final int ab_common_item_no_stroke_pressed_shape = 0x7f020002;
		/** Life生活页面列表项常态，不含边框 */
		public static final int ab_common_item_no_stroke_shape = 0x7f020003;
		/** Life生活页面列表项样式，不含边框 */
		public static final int ab_common_item_no_stroke_style = 0x7f020004;
		public static final int ab_common_item_style = 0x7f020005;
		public static final int ab_common_rectangle_shape_no_padding = 0x7f020006;
		public static final int ab_common_rectangle_style = 0x7f020007;
		public static final int ab_life_comment_origin_bg = 0x7f020008;

		public static final int ab_life_home_btn_bg_night_style = 0x7f020009;
		public static final int ab_life_home_tab_btn_style = 0x7f02000a;
		public static final int ab_life_list_divider = 0x7f02000b;

		public static final int ab_life_night_mode_icon = 0x7f02000c;

		/** 生活模块中操作条背景 */
		public static final int ab_life_operation_bar_bg = 0x7f02000d;
		public static final int ab_night_common_rectangle_pressed_shape = 0x7f02000e;

		public static final int ab_night_common_rectangle_shape_1 = 0x7f02000f;

		public static final int ab_night_common_rectangle_style_1 = 0x7f020010;

		public static final int ab_post_comment_bg = 0x7f020011;

		public static final int ab_up_to_top_default_style = 0x7f020012;

		public static final int bg_color_primary = 0x7f020013;

		public static final int bg_dialog_night = 0x7f020014;
		public static final int bg_dialog_night_stroke = 0x7f020015;

		public static final int cover_tab_radio_chat = 0x7f020016;

		public static final int cover_tab_radio_chat_check = 0x7f020017;
		public static final int cover_tab_radio_chat_selector = 0x7f020018;
		public static final int cover_tab_radio_game = 0x7f020019;
		public static final int cover_tab_radio_game_check = 0x7f02001a;
		public static final int cover_tab_radio_game_selector = 0x7f02001b;

		public static final int cover_tab_radio_home = 0x7f02001c;
		public static final int cover_tab_radio_home_check = 0x7f02001d;
		public static final int cover_tab_radio_home_selector = 0x7f02001e;

		public static final int cover_tab_radio_life = 0x7f02001f;

		public static final int cover_tab_radio_life_check = 0x7f020020;
		public static final int cover_tab_radio_life_selector = 0x7f020021;
		public static final int cover_tab_radio_timeline = 0x7f020022;
		public static final int cover_tab_radio_timeline_check = 0x7f020023;

		public static final int cover_tab_radio_timeline_selector = 0x7f020024;
		public static final int group_item_bg = 0x7f020025;
		public static final int life_list_divider = 0x7f020026;
		public static final int toolbar_bg = 0x7f020027;
		public static final int toolbarbg_night_bg = 0x7f020028;
	}
}
