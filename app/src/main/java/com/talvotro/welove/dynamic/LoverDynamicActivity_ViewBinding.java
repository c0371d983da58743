/*
 * Binds each annotated view field of LoverDynamicActivity to its view in the inflated layout, and
 * clears them again in unbind. The constructor fills every field through the ButterKnife lookup
 * helpers, and unbind sets the same fields back to null. This object keeps its target only until
 * unbind is called.
 */
package com.talvotro.welove.dynamic;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class LoverDynamicActivity_ViewBinding implements Unbinder {
  private LoverDynamicActivity target;

  /**
   * Each required lookup throws if its id is missing from source, or, for the typed lookups, if
   * the view has the wrong class; the quoted field name appears in that error message.
   */
  public LoverDynamicActivity_ViewBinding(LoverDynamicActivity target, View source) {
    this.target = target;

    target.tvLover = Utils.findRequiredViewAsType(source, R.id.tv_lover, "field 'tvLover'", TextView.class);
    target.viewLover = Utils.findRequiredView(source, R.id.view_lover, "field 'viewLover'");
    target.rlLover = Utils.findRequiredViewAsType(source, R.id.rl_lover, "field 'rlLover'", RelativeLayout.class);
    target.tvMy = Utils.findRequiredViewAsType(source, R.id.tv_my, "field 'tvMy'", TextView.class);
    target.viewMy = Utils.findRequiredView(source, R.id.view_my, "field 'viewMy'");
    target.rlMy = Utils.findRequiredViewAsType(source, R.id.rl_my, "field 'rlMy'", RelativeLayout.class);
    target.rlMainTitle = Utils.findRequiredViewAsType(source, R.id.rl_main_title, "field 'rlMainTitle'", RelativeLayout.class);
    target.vpDynamic = Utils.findRequiredViewAsType(source, R.id.vp_dynamic, "field 'vpDynamic'", ViewPager2.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
  }

  @Override
  public void unbind() {
    LoverDynamicActivity target = this.target;
    // unbind may run only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this binding no longer holds the
    // activity afterwards.
    this.target = null;

    target.tvLover = null;
    target.viewLover = null;
    target.rlLover = null;
    target.tvMy = null;
    target.viewMy = null;
    target.rlMy = null;
    target.rlMainTitle = null;
    target.vpDynamic = null;
    target.ivBack = null;
  }
}
