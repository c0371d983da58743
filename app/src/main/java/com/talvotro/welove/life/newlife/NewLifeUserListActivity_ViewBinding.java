/*
 * Connects the seven view fields of NewLifeUserListActivity to the views with matching ids under
 * the given source view, and clears them again on unbind. Every lookup is required, so a missing
 * id or a view of another class fails at bind time. unbind may be called only once; a second call
 * throws IllegalStateException because target is already null.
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

public class NewLifeUserListActivity_ViewBinding implements Unbinder {
  private NewLifeUserListActivity target;

  public NewLifeUserListActivity_ViewBinding(NewLifeUserListActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbarLayout'", RelativeLayout.class);
    target.rvNewLifeUserCenter = Utils.findRequiredViewAsType(source, R.id.rv_new_life_user_center, "field 'rvNewLifeUserCenter'", WeloveXRecyclerView.class);
    target.rlLoading = Utils.findRequiredViewAsType(source, R.id.rl_loading, "field 'rlLoading'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    NewLifeUserListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields so that the repeat check above catches any later call.
    this.target = null;

    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
    target.toolbar = null;
    target.toolbarLayout = null;
    target.rvNewLifeUserCenter = null;
    target.rlLoading = null;
  }
}
