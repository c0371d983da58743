/*
 * Re-exposes a fixed set of the app's resource ids under R2, in nested classes named like R's own
 * (layout, id, color, string, drawable) plus ViewIds. Each field copies the R value of the same
 * name, so R2.string.x and R.string.x are the same int. The outer class cannot be instantiated and
 * only carries the nested holders.
 */
package com.talvotro.welove;

/**
 * The resource names the video game screens use, under the names they use them by (R2.ViewIds for
 * view ids); each is the app's own R value.
 */
public final class R2 {

    /**
     * Private, so R2 serves only as a namespace.
     */
    private R2() {
    }

    /**
     * Only these two layouts are reachable through R2; any other needs both the resource and a
     * line added here.
     */
    public static final class layout {
        public static final int activity_rtccamera = R.layout.activity_rtccamera;
        public static final int activity_video_game_share = R.layout.activity_video_game_share;
    }

    public static final class id {
        public static final int vv_record_preview = R.id.vv_record_preview;
        public static final int iv_video_play_btn = R.id.iv_video_play_btn;
        public static final int ll_local_save = R.id.ll_local_save;
        public static final int ll_share_douyin = R.id.ll_share_douyin;
        public static final int ll_share_kuaishou = R.id.ll_share_kuaishou;
        public static final int iv_close = R.id.iv_close;
    }

    /**
     * ViewIds and id both hold R.id values, yet each name is declared in only one of them, so code
     * must use the holder that declares it.
     */
    public static final class ViewIds {
        public static final int sv_byte_rtc_preview = R.id.sv_byte_rtc_preview;
        public static final int sv_byte_local_preview = R.id.sv_byte_local_preview;
        public static final int tx_local_video_view = R.id.tx_local_video_view;
        public static final int tx_rtc_video_view = R.id.tx_rtc_video_view;
        public static final int gl_surface = R.id.gl_surface;
        public static final int fl_placeholder = R.id.fl_placeholder;
        public static final int iv_signal_lover = R.id.iv_signal_lover;
        public static final int iv_signal_mine = R.id.iv_signal_mine;
        public static final int iv_placeholder_lover = R.id.iv_placeholder_lover;
        public static final int rl_placeholder_mine = R.id.rl_placeholder_mine;
        public static final int rl_placeholder_lover = R.id.rl_placeholder_lover;
        public static final int tv_invited_tip_msg = R.id.tv_invited_tip_msg;
        public static final int tv_startRecord = R.id.tv_startRecord;
        public static final int tv_stopRecord = R.id.tv_stopRecord;
        public static final int rtc_webview = R.id.rtc_webview;
    }

    public static final class color {
        public static final int transparent_black = R.color.transparent_black;
    }

    /**
     * These resolve in the current locale like any R.string value, since they are the same ints.
     */
    public static final class string {
        public static final int str_dialog_title_notice = R.string.str_dialog_title_notice;
        public static final int ab_permission_dialog_str1 = R.string.ab_permission_dialog_str1;
        public static final int ab_permission_dialog_str2 = R.string.ab_permission_dialog_str2;
        public static final int str_dialog_negative_button_text = R.string.str_dialog_negative_button_text;
        public static final int str_setup = R.string.str_setup;
        public static final int video_saved_to = R.string.video_saved_to;
    }

    /**
     * The four signal drawables are separate constants rather than an array, so picking one by
     * level means mapping the level to a field in the calling code.
     */
    public static final class drawable {
        public static final int ic_signal_0 = R.drawable.ic_signal_0;
        public static final int ic_signal_1 = R.drawable.ic_signal_1;
        public static final int ic_signal_2 = R.drawable.ic_signal_2;
        public static final int ic_signal_3 = R.drawable.ic_signal_3;
        public static final int ic_vg_video_pause = R.drawable.ic_vg_video_pause;
    }
}
