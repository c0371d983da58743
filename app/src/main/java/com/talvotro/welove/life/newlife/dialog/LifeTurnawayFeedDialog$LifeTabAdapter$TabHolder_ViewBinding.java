/*
 * Binds the two views of one row in the move-to-group list, the label and its container, and
 * clears them on unbind. A second unbind throws.
 */
package com.talvotro.welove.life.newlife.dialog;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

/** ButterKnife binding for LifeTurnawayFeedDialog.LifeTabAdapter.TabHolder (one group to move to). */
public class LifeTurnawayFeedDialog$LifeTabAdapter$TabHolder_ViewBinding implements Unbinder {
  private LifeTurnawayFeedDialog.LifeTabAdapter.TabHolder target;

  @UiThread
  public LifeTurnawayFeedDialog$LifeTabAdapter$TabHolder_ViewBinding(LifeTurnawayFeedDialog.LifeTabAdapter.TabHolder target, View source) {
    this.target = target;

    // Both ids must be present in the row layout, or the lookup throws and names the field.
    target.tvTab = Utils.findRequiredViewAsType(source, R.id.tv_tab, "field 'tvTab'", TextView.class);
    target.rlTabLayout = Utils.findRequiredViewAsType(source, R.id.rl_tab_layout, "field 'rlTabLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LifeTurnawayFeedDialog.LifeTabAdapter.TabHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The link to the holder is cleared first, so any later unbind call hits the null check above.
    this.target = null;

    target.tvTab = null;
    target.rlTabLayout = null;
  }
}
