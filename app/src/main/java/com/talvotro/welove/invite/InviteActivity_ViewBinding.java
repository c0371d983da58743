/*
 * Looks up each view that InviteActivity's fields need in an inflated view tree and stores it in
 * those fields, then clears the same fields on unbind. The constructor does every lookup at once,
 * so binding either fills all twenty fields or stops part way with an exception. Unbind is the
 * only other entry point and must come after construction. The instance keeps the activity
 * reference between the two calls and drops it on unbind.
 */
package com.talvotro.welove.invite;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class InviteActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity between construction and unbind, and is null afterwards, which is how
   * unbind detects a second call.
   */
  private InviteActivity target;

  public InviteActivity_ViewBinding(InviteActivity target, View source) {
    this.target = target;

    // Each lookup searches source by id and casts the view to the given class. The quoted string
    // names the field in the exception thrown when the id is absent or the view has another type,
    // so one missing id in the layout stops binding of this field and every later one.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.ivTitleImg = Utils.findRequiredViewAsType(source, R.id.iv_title_img, "field 'ivTitleImg'", ImageView.class);
    target.rlImg = Utils.findRequiredViewAsType(source, R.id.rl_img, "field 'rlImg'", RelativeLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.inviteTip1 = Utils.findRequiredViewAsType(source, R.id.invite_tip_1, "field 'inviteTip1'", TextView.class);
    target.inviteTip2 = Utils.findRequiredViewAsType(source, R.id.invite_tip_2, "field 'inviteTip2'", TextView.class);
    target.tvInviteCode = Utils.findRequiredViewAsType(source, R.id.tv_invite_code, "field 'tvInviteCode'", TextView.class);
    target.progressbarInviteCode = Utils.findRequiredViewAsType(source, R.id.progressbar_invite_code, "field 'progressbarInviteCode'", ProgressBar.class);
    target.inviteCodeCorrectLayout = Utils.findRequiredViewAsType(source, R.id.invite_code_correct_layout, "field 'inviteCodeCorrectLayout'", RelativeLayout.class);
    target.inviteCodeFailedEmotion = Utils.findRequiredViewAsType(source, R.id.invite_code_failed_emotion, "field 'inviteCodeFailedEmotion'", ImageView.class);
    target.rlError = Utils.findRequiredViewAsType(source, R.id.rl_error, "field 'rlError'", RelativeLayout.class);
    target.inviteCodeFrame = Utils.findRequiredViewAsType(source, R.id.invite_code_frame, "field 'inviteCodeFrame'", RelativeLayout.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    target.tvRefresh = Utils.findRequiredViewAsType(source, R.id.tv_refresh, "field 'tvRefresh'", TextView.class);
    target.rlRefresh = Utils.findRequiredViewAsType(source, R.id.rl_refresh, "field 'rlRefresh'", RelativeLayout.class);
    target.tvSend = Utils.findRequiredViewAsType(source, R.id.tv_send, "field 'tvSend'", TextView.class);
    target.inviteContainerView = Utils.findRequiredViewAsType(source, R.id.invite_container_view, "field 'inviteContainerView'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // The reference is copied and cleared before the fields are nulled, so a second unbind throws
    // instead of repeating the work.
    InviteActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field stops the activity from holding its views once unbound, and any
    // later use of these fields from the activity sees null.
    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.ivTitleImg = null;
    target.rlImg = null;
    target.toolbar = null;
    target.inviteTip1 = null;
    target.inviteTip2 = null;
    target.tvInviteCode = null;
    target.progressbarInviteCode = null;
    target.inviteCodeCorrectLayout = null;
    target.inviteCodeFailedEmotion = null;
    target.rlError = null;
    target.inviteCodeFrame = null;
    target.tvTips = null;
    target.tvRefresh = null;
    target.rlRefresh = null;
    target.tvSend = null;
    target.inviteContainerView = null;
  }
}
