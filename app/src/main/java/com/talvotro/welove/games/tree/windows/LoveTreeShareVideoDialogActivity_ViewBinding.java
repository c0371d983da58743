/*
 * Wires LoveTreeShareVideoDialogActivity to its layout. The constructor looks up each view by ID
 * in source, checks its class and stores it in the activity's field, and it hooks the four
 * clickable views to onViewClicked through debouncing listeners. It keeps its own references to
 * those four views so that unbind can detach their listeners later. unbind clears every field it
 * set and may run only once per binding.
 */
package com.talvotro.welove.games.tree.windows;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class LoveTreeShareVideoDialogActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind; a second unbind checks this and throws.
     */
    private LoveTreeShareVideoDialogActivity target;

    /**
     * Held only so unbind can remove the click listeners; the activity's own fields are cleared
     * separately.
     */
    private View viewShareDialogClose;
    private View viewViewVideo;
    private View viewDialogContainer;
    private View viewLovetreeVideoBg;

    @UiThread
    public LoveTreeShareVideoDialogActivity_ViewBinding(final LoveTreeShareVideoDialogActivity target, View source) {
        this.target = target;

        // Reused for each clickable view so that it can be cast into the field and also saved for
        // unbind.
        View view;
        target.ivVideoDialogBg = Utils.findRequiredViewAsType(source, R.id.iv_video_dialog_bg, "field 'ivVideoDialogBg'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_share_dialog_close, "field 'ivShareDialogClose' and method 'onViewClicked'");
        target.ivShareDialogClose = Utils.castView(view, R.id.tv_share_dialog_close, "field 'ivShareDialogClose'", TextView.class);
        viewShareDialogClose = view;
        // Debouncing drops clicks that follow too closely on an earlier one, so a fast double tap
        // does not reach onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvTreeIntroDialogDes = Utils.findRequiredViewAsType(source, R.id.tv_tree_intro_dialog_des, "field 'tvTreeIntroDialogDes'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_view_video, "field 'tvTreeDialogConfirm' and method 'onViewClicked'");
        target.tvTreeDialogConfirm = Utils.castView(view, R.id.tv_view_video, "field 'tvTreeDialogConfirm'", TextView.class);
        viewViewVideo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The container gets a listener too, which is what lets onViewClicked take its taps and
        // ignore them.
        view = Utils.findRequiredView(source, R.id.rl_dialog_container, "field 'rlDialogContainer' and method 'onViewClicked'");
        target.rlDialogContainer = Utils.castView(view, R.id.rl_dialog_container, "field 'rlDialogContainer'", RelativeLayout.class);
        viewDialogContainer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_lovetree_video_bg, "field 'rlLovetreeVideoBg' and method 'onViewClicked'");
        target.rlLovetreeVideoBg = Utils.castView(view, R.id.rl_lovetree_video_bg, "field 'rlLovetreeVideoBg'", RelativeLayout.class);
        viewLovetreeVideoBg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The remaining views take no clicks; they are only looked up and type-checked.
        target.rlVideo = Utils.findRequiredViewAsType(source, R.id.rl_video, "field 'rlVideo'", RelativeLayout.class);
        target.tvTreeIntroDialogStatistic = Utils.findRequiredViewAsType(source, R.id.tv_tree_intro_dialog_statistic, "field 'tvTreeIntroDialogStatistic'", TextView.class);
        target.cvVideoDialogBg = Utils.findRequiredViewAsType(source, R.id.cv_video_dialog_bg, "field 'cvVideoDialogBg'", CardView.class);
        target.ivTreeTitleIcon = Utils.findRequiredViewAsType(source, R.id.iv_tree_title_icon, "field 'ivTreeTitleIcon'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LoveTreeShareVideoDialogActivity target = this.target;
        // Read into a local and nulled before clearing, so a repeated call fails at once instead
        // of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivVideoDialogBg = null;
        target.ivShareDialogClose = null;
        target.tvTreeIntroDialogDes = null;
        target.tvTreeDialogConfirm = null;
        target.rlDialogContainer = null;
        target.rlLovetreeVideoBg = null;
        target.rlVideo = null;
        target.tvTreeIntroDialogStatistic = null;
        target.cvVideoDialogBg = null;
        target.ivTreeTitleIcon = null;

        // Listeners are detached so the views no longer hold handlers that call back into the
        // activity.
        viewShareDialogClose.setOnClickListener(null);
        viewShareDialogClose = null;
        viewViewVideo.setOnClickListener(null);
        viewViewVideo = null;
        viewDialogContainer.setOnClickListener(null);
        viewDialogContainer = null;
        viewLovetreeVideoBg.setOnClickListener(null);
        viewLovetreeVideoBg = null;
    }
}
