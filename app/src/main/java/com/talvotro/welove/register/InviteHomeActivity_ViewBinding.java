/*
 * Binds the nineteen views of InviteHomeActivity from a root view into the activity's fields and
 * clears them again on unbind. All binding happens in the constructor. unbind may run only once:
 * target is nulled on the first call, and a second call throws IllegalStateException. No other
 * state is kept.
 */
package com.talvotro.welove.register;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class InviteHomeActivity_ViewBinding implements Unbinder {

    /**
     * Non-null exactly between construction and the first unbind.
     */
    private InviteHomeActivity target;

    /**
     * Every lookup is required. If an id is missing under source, or the view found is not the
     * requested class, ButterKnife throws with the quoted field name, and the fields after it stay
     * unassigned.
     */
    public InviteHomeActivity_ViewBinding(InviteHomeActivity target, View source) {
        this.target = target;

        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
        target.ivTitleImg = Utils.findRequiredViewAsType(source, R.id.iv_title_img, "field 'ivTitleImg'", ImageView.class);
        target.rlImg = Utils.findRequiredViewAsType(source, R.id.rl_img, "field 'rlImg'", RelativeLayout.class);
        // The toolbar is checked against the androidx appcompat Toolbar class. The layout's
        // toolbar element must be that class or a subclass, or this lookup fails.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.inviteBtn = Utils.findRequiredViewAsType(source, R.id.invite_btn, "field 'inviteBtn'", TextView.class);
        target.invitedBtn = Utils.findRequiredViewAsType(source, R.id.invited_btn, "field 'invitedBtn'", TextView.class);
        target.inviteContainerView = Utils.findRequiredViewAsType(source, R.id.invite_container_view, "field 'inviteContainerView'", RelativeLayout.class);
        // R.id.tvMyInviteCode and R.id.iv_Code_Copy keep their mixed-case spelling. The ids here
        // must match the layout names exactly.
        target.tvMyInviteCode = Utils.findRequiredViewAsType(source, R.id.tvMyInviteCode, "field 'tvMyInviteCode'", TextView.class);
        target.ivQQLogin = Utils.findRequiredViewAsType(source, R.id.iv_qq_login, "field 'ivQQLogin'", ImageView.class);
        target.ivWechatLogin = Utils.findRequiredViewAsType(source, R.id.iv_wechat_login, "field 'ivWechatLogin'", ImageView.class);
        target.ivMoreLogin = Utils.findRequiredViewAsType(source, R.id.iv_more_login, "field 'ivMoreLogin'", ImageView.class);
        target.tvReadAndLogin = Utils.findRequiredViewAsType(source, R.id.tv_read_and_login, "field 'tvReadAndLogin'", TextView.class);
        // The invite-code input is bound as an EditText, the only editable view among these
        // fields.
        target.etOtherInviteCode = Utils.findRequiredViewAsType(source, R.id.et_other_invite_code, "field 'etOtherInviteCode'", EditText.class);
        target.ivCodeCopy = Utils.findRequiredViewAsType(source, R.id.iv_Code_Copy, "field 'ivCodeCopy'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Clearing the fields drops the activity's references to the old views. These fields must
        // not be used after this point unless the activity is bound again.
        InviteHomeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.rlBack = null;
        target.tvTitle = null;
        target.tvRight = null;
        target.ivTitleImg = null;
        target.rlImg = null;
        target.toolbar = null;
        target.ivHead = null;
        target.tvName = null;
        target.inviteBtn = null;
        target.invitedBtn = null;
        target.inviteContainerView = null;
        target.tvMyInviteCode = null;
        target.ivQQLogin = null;
        target.ivWechatLogin = null;
        target.ivMoreLogin = null;
        target.tvReadAndLogin = null;
        target.etOtherInviteCode = null;
        target.ivCodeCopy = null;
    }
}
