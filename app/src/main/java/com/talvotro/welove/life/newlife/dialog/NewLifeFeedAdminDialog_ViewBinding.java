/*
 * Binds the admin dialog's cancel text, the card holding the choices and the list of actions from
 * the dialog's inflated view, and clears them again in unbind.
 */
package com.talvotro.welove.life.newlife.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

/** ButterKnife binding for NewLifeFeedAdminDialog (bound to the dialog's inflated layout). */
public class NewLifeFeedAdminDialog_ViewBinding implements Unbinder {
  private NewLifeFeedAdminDialog target;

  @UiThread
  public NewLifeFeedAdminDialog_ViewBinding(NewLifeFeedAdminDialog target, View source) {
    this.target = target;

    // The id tv_cancle must exist with this exact name in the dialog layout, or this lookup
    // throws.
    target.tvCancle = Utils.findRequiredViewAsType(source, R.id.tv_cancle, "field 'tvCancle'", TextView.class);
    target.cvChoose = Utils.findRequiredViewAsType(source, R.id.cv_choose, "field 'cvChoose'", CardView.class);
    target.rvAdmin = Utils.findRequiredViewAsType(source, R.id.rv_admin, "field 'rvAdmin'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewLifeFeedAdminDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind fail at the null check above.
    this.target = null;

    target.tvCancle = null;
    target.cvChoose = null;
    target.rvAdmin = null;
  }
}
