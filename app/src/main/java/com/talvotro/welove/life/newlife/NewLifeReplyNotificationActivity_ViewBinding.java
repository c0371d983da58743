/*
 * Binds NewLifeReplyNotificationActivity's view fields by looking up each id in the source view
 * and casting it to the field's type; a missing view fails with the quoted field name. unbind
 * clears the same ten fields so the activity no longer holds its views.
 */
package com.talvotro.welove.life.newlife;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;
import com.talvotro.welove.widget.flexindicator.ViewPagerTitle;

public class NewLifeReplyNotificationActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which uses its null state to detect a second call.
   */
  private NewLifeReplyNotificationActivity target;

  public NewLifeReplyNotificationActivity_ViewBinding(NewLifeReplyNotificationActivity target,
      View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbarLayout'", RelativeLayout.class);
    target.vptLifeNotificationList = Utils.findRequiredViewAsType(source, R.id.vpt_life_notification_list, "field 'vptLifeNotificationList'", ViewPagerTitle.class);
    target.lifeDot = Utils.findRequiredViewAsType(source, R.id.life_dot, "field 'lifeDot'", ImageView.class);
    target.systemDot = Utils.findRequiredViewAsType(source, R.id.system_dot, "field 'systemDot'", ImageView.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", LinearLayout.class);
    target.vpLifeNotificationList = Utils.findRequiredViewAsType(source, R.id.vp_life_notification_list, "field 'vpLifeNotificationList'", ViewPager.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    NewLifeReplyNotificationActivity target = this.target;
    // Unbinding is allowed once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any later unbind call takes the throwing path.
    this.target = null;

    target.toolbar = null;
    target.toolbarLayout = null;
    target.vptLifeNotificationList = null;
    target.lifeDot = null;
    target.systemDot = null;
    target.tabs = null;
    target.vpLifeNotificationList = null;
    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
  }
}
