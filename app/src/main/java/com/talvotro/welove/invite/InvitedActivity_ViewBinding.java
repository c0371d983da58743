/*
 * Finds the fifteen views that InvitedActivity declares with id annotations, assigns them to its
 * fields when constructed, and nulls them again on unbind. One instance serves one bind-and-unbind
 * cycle and keeps the activity reference only in between.
 */
package com.talvotro.welove.invite;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class InvitedActivity_ViewBinding implements Unbinder {
  private InvitedActivity target;

  public InvitedActivity_ViewBinding(InvitedActivity target, View source) {
    this.target = target;

    // An absent id or a wrong view type throws here with the quoted field name, leaving the
    // earlier fields set and the later ones unassigned.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.ivTitleImg = Utils.findRequiredViewAsType(source, R.id.iv_title_img, "field 'ivTitleImg'", ImageView.class);
    target.rlImg = Utils.findRequiredViewAsType(source, R.id.rl_img, "field 'rlImg'", RelativeLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvTips1 = Utils.findRequiredViewAsType(source, R.id.tv_tips_1, "field 'tvTips1'", TextView.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    target.tvToInvite = Utils.findRequiredViewAsType(source, R.id.tv_to_invite, "field 'tvToInvite'", TextView.class);
    target.rlToInvite = Utils.findRequiredViewAsType(source, R.id.rl_to_invite, "field 'rlToInvite'", RelativeLayout.class);
    // This field is typed as a plain View, so it is looked up without a cast.
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    target.etInviteCode = Utils.findRequiredViewAsType(source, R.id.et_invite_code, "field 'etInviteCode'", EditText.class);
    target.tvOk = Utils.findRequiredViewAsType(source, R.id.tv_ok, "field 'tvOk'", TextView.class);
    target.rlInvited = Utils.findRequiredViewAsType(source, R.id.rl_invited, "field 'rlInvited'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    InvitedActivity target = this.target;
    // A cleared target means unbind already ran, so a second call throws rather than nulling the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled after the stored reference is dropped, so the activity stops holding
    // its views.
    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.ivTitleImg = null;
    target.rlImg = null;
    target.toolbar = null;
    target.tvTips1 = null;
    target.tvTips = null;
    target.tvToInvite = null;
    target.rlToInvite = null;
    target.view = null;
    target.etInviteCode = null;
    target.tvOk = null;
    target.rlInvited = null;
  }
}
