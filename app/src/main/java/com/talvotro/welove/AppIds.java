/*
 * Gives view ids of three screens a second home: each constant copies the R id of the same name,
 * grouped by the layout comments below, so code can write AppIds.ViewId in place of R.id and get
 * the same int. Neither class can be instantiated; they only hold these values.
 */
package com.talvotro.welove;

/** Named ids of the app's resources, for code that refers to them by this name rather than R. */
public final class AppIds {

    /**
     * Private, so AppIds serves only as the holder of its nested class.
     */
    private AppIds() {
    }

    /** View ids. */
    public static final class ViewId {
        /**
         * Likewise keeps ViewId from being instantiated.
         */
        private ViewId() {
        }

        // the love tree's first days video (activity_lovetree_video_1_gen)
        public static final int texture_1_gen = R.id.texture_1_gen;
        /**
         * Each line needs its R id to exist, so removing or renaming a view id in its layout stops
         * this class from compiling.
         */
        public static final int rl_animation_container = R.id.rl_animation_container;
        public static final int iv_avatar_mine = R.id.iv_avatar_mine;
        public static final int iv_avatar_peer = R.id.iv_avatar_peer;
        public static final int ll_we_together = R.id.ll_we_together;
        public static final int tv_together_days = R.id.tv_together_days;
        public static final int ll_left_timer = R.id.ll_left_timer;
        public static final int ll_right_timer = R.id.ll_right_timer;
        public static final int tv_mine_timer = R.id.tv_mine_timer;
        public static final int tv_mine_timer_day = R.id.tv_mine_timer_day;
        public static final int tv_peer_timer = R.id.tv_peer_timer;
        public static final int tv_peer_timer_day = R.id.tv_peer_timer_day;
        public static final int rl_video_gen_progress_1_gen = R.id.rl_video_gen_progress_1_gen;
        public static final int tv_gen_status = R.id.tv_gen_status;
        public static final int pb_encode_progress = R.id.pb_encode_progress;
        public static final int layout_video_gen_panel = R.id.layout_video_gen_panel;
        public static final int iv_replay_tree_video = R.id.iv_replay_tree_video;
        public static final int iv_save_tree_video = R.id.iv_save_tree_video;
        public static final int iv_close_page = R.id.iv_close_page;
        public static final int vv_replay = R.id.vv_replay;

        // the video editor's word sticker (activity_video_word_sticker)
        public static final int rg_color_picker = R.id.rg_color_picker;
        /**
         * A new view for one of these screens is reachable through ViewId only once it has both an
         * id in the layout and a line here.
         */
        public static final int et_word_sticker = R.id.et_word_sticker;
        public static final int tv_edit_cancel = R.id.tv_edit_cancel;
        public static final int tv_edit_ok = R.id.tv_edit_ok;
        // the timeline video recorder (activity_record_classical)
        public static final int fl_view_container = R.id.fl_view_container;
        /**
         * Order within a group carries no meaning; each int is looked up only by its field name.
         */
        public static final int glsv_view = R.id.glsv_view;
        public static final int rbv_record = R.id.rbv_record;
        public static final int iv_change_camera = R.id.iv_change_camera;
        public static final int iv_close_record = R.id.iv_close_record;
        public static final int tv_record_hint = R.id.tv_record_hint;
        public static final int rl_dialog_video_progress = R.id.rl_dialog_video_progress;
    }
}
