/*
 * Fills the dialog holder's five views from the inflated dialog layout in the constructor and
 * nulls them in unbind. unbind can run only once, because it clears its holder reference before
 * anything else.
 */
package com.talvotro.welove.life.newlife.dialog;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

/** ButterKnife binding for LifeTurnawayFeedDialog.ViewHolder (the dialog's layout). */
public class LifeTurnawayFeedDialog$ViewHolder_ViewBinding implements Unbinder {
  private LifeTurnawayFeedDialog.ViewHolder target;

  @UiThread
  public LifeTurnawayFeedDialog$ViewHolder_ViewBinding(LifeTurnawayFeedDialog.ViewHolder target, View source) {
    this.target = target;

    target.tvDialogTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_title, "field 'tvDialogTitle'", TextView.class);
    // The tab list is bound as a plain RecyclerView. Its layout manager and adapter are not set
    // here.
    target.rvLifeTabs = Utils.findRequiredViewAsType(source, R.id.rv_life_tabs, "field 'rvLifeTabs'", RecyclerView.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    target.tvOk = Utils.findRequiredViewAsType(source, R.id.tv_ok, "field 'tvOk'", TextView.class);
    target.rlDialogBg = Utils.findRequiredViewAsType(source, R.id.rl_dialog_bg, "field 'rlDialogBg'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LifeTurnawayFeedDialog.ViewHolder target = this.target;
    // A null target means unbind already ran. Throwing here surfaces a double unbind instead of
    // ignoring it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDialogTitle = null;
    target.rvLifeTabs = null;
    target.tvCancel = null;
    target.tvOk = null;
    target.rlDialogBg = null;
  }
}
