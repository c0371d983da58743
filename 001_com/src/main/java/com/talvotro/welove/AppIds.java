package com.talvotro.welove;

/** Named ids of the app's resources, for code that refers to them by this name rather than R. */
public final class AppIds {

    private AppIds() {
    }

    /** View ids. */
    public static final class ViewId {
        private ViewId() {
        }

        // the love tree's first days video (activity_lovetree_video_1_gen)
        public static final int texture_1_gen = R.id.texture_1_gen;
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
    }
}
