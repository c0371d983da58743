/*
 * Assigns each view of NewLifeUserCenterActivity's layout to the matching activity field, which is
 * what ButterKnife.bind(this) in onCreate relies on. The constructor looks up every view by ID
 * inside the source view and casts it to the field's type. unbind later nulls all those fields and
 * detaches the activity, and it can run only once.
 */
package com.talvotro.welove.life.newlife;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;
import com.talvotro.welove.views.text.WeloveTextView;

public class NewLifeUserCenterActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null marks the bindings as already cleared.
     */
    private NewLifeUserCenterActivity target;

    /**
     * source is the root view searched for each ID. Every lookup is required: a missing ID or a
     * view of another class makes findRequiredViewAsType throw, and the quoted field description
     * names which field failed. The activity's setup code therefore never sees these fields as
     * null after binding, apart from toolbar, which is null-checked anyway.
     */
    public NewLifeUserCenterActivity_ViewBinding(NewLifeUserCenterActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbarLayout'", RelativeLayout.class);
        target.ivUserCenterAvatar = Utils.findRequiredViewAsType(source, R.id.iv_user_center_avatar, "field 'ivUserCenterAvatar'", ImageView.class);
        target.ivUserCenterGenderIcon = Utils.findRequiredViewAsType(source, R.id.iv_user_center_gender_icon, "field 'ivUserCenterGenderIcon'", ImageView.class);
        // The name view is looked up as WeloveTextView, so the layout must use that class at this
        // ID or binding fails.
        target.tvUserCenterUsrename = Utils.findRequiredViewAsType(source, R.id.tv_user_center_usrename, "field 'tvUserCenterUsrename'", WeloveTextView.class);
        target.btnLifeMineApplyTalent = Utils.findRequiredViewAsType(source, R.id.btn_mine_apply_talent, "field 'btnLifeMineApplyTalent'", Button.class);
        target.rlUserInfoLayout = Utils.findRequiredViewAsType(source, R.id.rl_user_info_layout, "field 'rlUserInfoLayout'", RelativeLayout.class);
        target.ivTalentIcon = Utils.findRequiredViewAsType(source, R.id.iv_talent_icon, "field 'ivTalentIcon'", ImageView.class);
        target.tvNewTalentCount = Utils.findRequiredViewAsType(source, R.id.tv_new_talent_count, "field 'tvNewTalentCount'", TextView.class);
        target.ivTalentArrow = Utils.findRequiredViewAsType(source, R.id.iv_talent_arrow, "field 'ivTalentArrow'", ImageView.class);
        target.rlUserCenterTalent = Utils.findRequiredViewAsType(source, R.id.rl_user_center_talent, "field 'rlUserCenterTalent'", RelativeLayout.class);
        target.ivPublishIcon = Utils.findRequiredViewAsType(source, R.id.iv_publish_icon, "field 'ivPublishIcon'", ImageView.class);
        target.ivPublishArrow = Utils.findRequiredViewAsType(source, R.id.iv_publish_arrow, "field 'ivPublishArrow'", ImageView.class);
        target.newPublishCount = Utils.findRequiredViewAsType(source, R.id.new_publish_count, "field 'newPublishCount'", TextView.class);
        target.rlUserCenterPublishLayout = Utils.findRequiredViewAsType(source, R.id.rl_user_center_publish_layout, "field 'rlUserCenterPublishLayout'", RelativeLayout.class);
        target.ivLikeIcon = Utils.findRequiredViewAsType(source, R.id.iv_like_icon, "field 'ivLikeIcon'", ImageView.class);
        target.ivLikeArrow = Utils.findRequiredViewAsType(source, R.id.iv_like_arrow, "field 'ivLikeArrow'", ImageView.class);
        target.tvNewLikeCount = Utils.findRequiredViewAsType(source, R.id.tv_new_like_count, "field 'tvNewLikeCount'", TextView.class);
        target.rlUserCenterLikeLayout = Utils.findRequiredViewAsType(source, R.id.rl_user_center_like_layout, "field 'rlUserCenterLikeLayout'", RelativeLayout.class);
        target.llUserCenterPublish = Utils.findRequiredViewAsType(source, R.id.ll_user_center_publish, "field 'llUserCenterPublish'", LinearLayout.class);
        target.ivUserModeratorKnowIcon = Utils.findRequiredViewAsType(source, R.id.iv_user_moderator_know_icon, "field 'ivUserModeratorKnowIcon'", ImageView.class);
        target.rlUserModeratorKnowLayout = Utils.findRequiredViewAsType(source, R.id.rl_user_moderator_know_layout, "field 'rlUserModeratorKnowLayout'", RelativeLayout.class);
        target.ivUserModeratorGiftIcon = Utils.findRequiredViewAsType(source, R.id.iv_user_moderator_gift_icon, "field 'ivUserModeratorGiftIcon'", ImageView.class);
        target.rlUserModeratorGiftLayout = Utils.findRequiredViewAsType(source, R.id.rl_user_moderator_gift_layout, "field 'rlUserModeratorGiftLayout'", RelativeLayout.class);
        // This container, rlUserCenterTalent and the apply button are bound like the rest even
        // though setupUserCenter hides them, so their IDs must stay in the layout.
        target.lleUserModeratorLayout = Utils.findRequiredViewAsType(source, R.id.lle_user_moderator_layout, "field 'lleUserModeratorLayout'", LinearLayout.class);
        target.ivRepostIcon = Utils.findRequiredViewAsType(source, R.id.iv_repost_icon, "field 'ivRepostIcon'", ImageView.class);
        target.tvTellTitle = Utils.findRequiredViewAsType(source, R.id.tv_tell_title, "field 'tvTellTitle'", TextView.class);
        target.ivRepostArrow = Utils.findRequiredViewAsType(source, R.id.iv_repost_arrow, "field 'ivRepostArrow'", ImageView.class);
        target.newTellCount = Utils.findRequiredViewAsType(source, R.id.new_tell_count, "field 'newTellCount'", TextView.class);
        target.rlUserCenterRepostLayout = Utils.findRequiredViewAsType(source, R.id.rl_user_center_repost_layout, "field 'rlUserCenterRepostLayout'", RelativeLayout.class);
        // rlBack and tvTitle are needed by the activity's setupToolbar, which runs right after
        // binding.
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    }

    /**
     * Releases the activity's references to its views so the view hierarchy is not kept alive
     * through these fields.
     */
    @Override
    public void unbind() {
        NewLifeUserCenterActivity target = this.target;
        // A second call finds target already null and throws, so callers must unbind exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Detaching before clearing the fields makes the one-shot check hold even if nulling the
        // fields is interrupted.
        this.target = null;

        // Every field assigned in the constructor is reset here. Activity code that touches any of
        // them after unbind, such as a late click handler reading rlUserCenterTalent, would get a
        // NullPointerException.
        target.toolbar = null;
        target.toolbarLayout = null;
        target.ivUserCenterAvatar = null;
        target.ivUserCenterGenderIcon = null;
        target.tvUserCenterUsrename = null;
        target.btnLifeMineApplyTalent = null;
        target.rlUserInfoLayout = null;
        target.ivTalentIcon = null;
        target.tvNewTalentCount = null;
        target.ivTalentArrow = null;
        target.rlUserCenterTalent = null;
        target.ivPublishIcon = null;
        target.ivPublishArrow = null;
        target.newPublishCount = null;
        target.rlUserCenterPublishLayout = null;
        target.ivLikeIcon = null;
        target.ivLikeArrow = null;
        target.tvNewLikeCount = null;
        target.rlUserCenterLikeLayout = null;
        target.llUserCenterPublish = null;
        target.ivUserModeratorKnowIcon = null;
        target.rlUserModeratorKnowLayout = null;
        target.ivUserModeratorGiftIcon = null;
        target.rlUserModeratorGiftLayout = null;
        target.lleUserModeratorLayout = null;
        target.ivRepostIcon = null;
        target.tvTellTitle = null;
        target.ivRepostArrow = null;
        target.newTellCount = null;
        target.rlUserCenterRepostLayout = null;
        target.ivBack = null;
        target.rlBack = null;
        target.tvTitle = null;
    }
}
