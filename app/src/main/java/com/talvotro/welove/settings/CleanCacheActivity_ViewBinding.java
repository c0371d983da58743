/*
 * Binds the views of CleanCacheActivity: the constructor looks each view up by id in the source
 * view and assigns it to the activity's fields, and unbind clears them again. Binding must happen
 * before the activity reads those fields.
 */
package com.talvotro.welove.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;
import com.talvotro.welove.views.chart.pie.PieChart;

public class CleanCacheActivity_ViewBinding implements Unbinder {
  private CleanCacheActivity target;

  @UiThread
  public CleanCacheActivity_ViewBinding(CleanCacheActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has a different type, naming
    // the field in its message.
    target.viewPie = Utils.findRequiredViewAsType(source, R.id.view_pie, "field 'viewPie'", PieChart.class);
    target.llText1 = Utils.findRequiredViewAsType(source, R.id.ll_text1, "field 'llText1'", LinearLayout.class);
    target.llText2 = Utils.findRequiredViewAsType(source, R.id.ll_text2, "field 'llText2'", LinearLayout.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CleanCacheActivity target = this.target;
    // A second unbind call fails fast instead of silently clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared before the fields, so the binding itself no longer holds the
    // activity.
    this.target = null;

    // Nulling each field releases the activity's references to its views.
    target.viewPie = null;
    target.llText1 = null;
    target.llText2 = null;
    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
    target.toolbar = null;
  }
}
