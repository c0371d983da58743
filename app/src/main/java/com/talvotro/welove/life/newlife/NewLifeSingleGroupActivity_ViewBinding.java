/*
 * Binds and releases the five views that NewLifeSingleGroupActivity uses. The constructor looks up
 * each id in source and assigns it to the matching field, throwing with the field name in the
 * message if a view is missing or of the wrong type. unbind clears those fields and the stored
 * activity.
 */
package com.talvotro.welove.life.newlife;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

public class NewLifeSingleGroupActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; unbind uses it to tell whether the bindings are
   * still live.
   */
  private NewLifeSingleGroupActivity activity;

  public NewLifeSingleGroupActivity_ViewBinding(NewLifeSingleGroupActivity activity, View source) {
    this.activity = activity;
    activity.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    activity.rvLifeSingleGroup = Utils.findRequiredViewAsType(source, R.id.rv_life_single_group, "field 'rvLifeSingleGroup'", WeloveXRecyclerView.class);
    activity.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    activity.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    activity.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    NewLifeSingleGroupActivity target = this.activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields makes any second unbind call fail the check above.
    this.activity = null;
    target.toolbar = null;
    target.rvLifeSingleGroup = null;
    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
  }
}
