/*
 * Attaches the fourteen view fields of a UserInfoDialog.ViewHolder to views inside an inflated
 * layout, and detaches them again. The constructor finds each view under source by resource id and
 * writes it straight into the holder. unbind later clears those same fields. The binder keeps the
 * holder in target between the two calls, and unbind succeeds only once per binder.
 */
package com.talvotro.welove.mvp.maincover;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

/**
 * Binds each ViewHolder field to its view by id. A missing view or a wrong type fails right away,
 * and the message names the field.
 */
public class UserInfoDialog$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind runs. A null value is how unbind tells that the
   * bindings were already cleared.
   */
  private UserInfoDialog.ViewHolder target;

  @UiThread
  public UserInfoDialog$ViewHolder_ViewBinding(UserInfoDialog.ViewHolder target, View source) {
    // Stored so that unbind can later reach the same holder that the lookups below fill in.
    this.target = target;

    // Each lookup searches the subtree under source for the id and casts the result to the given
    // class. The quoted string is used only in the failure message. If one lookup throws, the
    // fields assigned before it stay set and the ones after it stay unassigned.
    target.rlCoverDialogBackground = Utils.findRequiredViewAsType(source, R.id.rl_cover_dialog_background, "field 'rlCoverDialogBackground'", RelativeLayout.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvCoverDialogWeather = Utils.findRequiredViewAsType(source, R.id.tv_cover_dialog_weather, "field 'tvCoverDialogWeather'", TextView.class);
    target.ivCoverDialogWeather = Utils.findRequiredViewAsType(source, R.id.iv_cover_dialog_weather, "field 'ivCoverDialogWeather'", ImageView.class);
    target.tvCoverDialogCity = Utils.findRequiredViewAsType(source, R.id.tv_cover_dialog_city, "field 'tvCoverDialogCity'", TextView.class);
    target.llCoverDialogWeather = Utils.findRequiredViewAsType(source, R.id.ll_cover_dialog_weather, "field 'llCoverDialogWeather'", LinearLayout.class);
    target.tvCoverDialogNickname = Utils.findRequiredViewAsType(source, R.id.tv_cover_dialog_nickname, "field 'tvCoverDialogNickname'", TextView.class);
    target.tvCoverDialogBirthday = Utils.findRequiredViewAsType(source, R.id.tv_cover_dialog_birthday, "field 'tvCoverDialogBirthday'", TextView.class);
    target.tvCoverDialogMail = Utils.findRequiredViewAsType(source, R.id.tv_cover_dialog_mail, "field 'tvCoverDialogMail'", TextView.class);
    target.ivCoverDialogClose = Utils.findRequiredViewAsType(source, R.id.iv_cover_dialog_close, "field 'ivCoverDialogClose'", ImageView.class);
    target.rlCoverUserInfoDialog = Utils.findRequiredViewAsType(source, R.id.rl_cover_user_info_dialog, "field 'rlCoverUserInfoDialog'", RelativeLayout.class);
    target.ivCoverDialogChat = Utils.findRequiredViewAsType(source, R.id.iv_cover_dialog_chat, "field 'ivCoverDialogChat'", ImageView.class);
    // Here the id name and the field name differ, so a binding has to be matched by its id, not by
    // the field's name.
    target.pbWeatherLoading = Utils.findRequiredViewAsType(source, R.id.user_weather_progress, "field 'pbWeatherLoading'", ProgressBar.class);
    target.tvHeadRemind = Utils.findRequiredViewAsType(source, R.id.tv_head_remind, "field 'tvHeadRemind'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoDialog.ViewHolder target = this.target;
    // A second unbind throws an exception instead of doing nothing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first so this binder no longer refers to the holder. Each view field is
    // then set to null so the holder does not keep the view tree alive.
    this.target = null;

    // This list has to match the constructor's fourteen assignments. Any field bound there but not
    // cleared here would keep its view referenced after unbind.
    target.rlCoverDialogBackground = null;
    target.ivAvatar = null;
    target.tvCoverDialogWeather = null;
    target.ivCoverDialogWeather = null;
    target.tvCoverDialogCity = null;
    target.llCoverDialogWeather = null;
    target.tvCoverDialogNickname = null;
    target.tvCoverDialogBirthday = null;
    target.tvCoverDialogMail = null;
    target.ivCoverDialogClose = null;
    target.rlCoverUserInfoDialog = null;
    target.ivCoverDialogChat = null;
    target.pbWeatherLoading = null;
    target.tvHeadRemind = null;
  }
}
