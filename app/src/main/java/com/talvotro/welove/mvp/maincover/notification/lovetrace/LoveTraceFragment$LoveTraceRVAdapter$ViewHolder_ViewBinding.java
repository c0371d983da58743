/*
 * Connects a love-trace row's view holder to the child views of its inflated item layout. The
 * constructor looks up each child by id in the source view and stores it in the matching holder
 * field. unbind clears those same fields and drops the target.
 */
package com.talvotro.welove.mvp.maincover.notification.lovetrace;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class LoveTraceFragment$LoveTraceRVAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LoveTraceFragment.LoveTraceRVAdapter.ViewHolder target;

  @UiThread
  public LoveTraceFragment$LoveTraceRVAdapter$ViewHolder_ViewBinding(LoveTraceFragment.LoveTraceRVAdapter.ViewHolder target, View source) {
    this.target = target;

    target.viewFirstWhite = Utils.findRequiredView(source, R.id.view_first_white, "field 'viewFirstWhite'");
    target.ivIconDate = Utils.findRequiredViewAsType(source, R.id.iv_icon_date, "field 'ivIconDate'", ImageView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.rlTraceDate = Utils.findRequiredViewAsType(source, R.id.rl_trace_date, "field 'rlTraceDate'", RelativeLayout.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.ivHeart = Utils.findRequiredViewAsType(source, R.id.iv_heart, "field 'ivHeart'", ImageView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvLoveTraceContext = Utils.findRequiredViewAsType(source, R.id.tv_love_trace_context, "field 'tvLoveTraceContext'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoveTraceFragment.LoveTraceRVAdapter.ViewHolder target = this.target;
    // A second call throws because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewFirstWhite = null;
    target.ivIconDate = null;
    target.tvDate = null;
    target.rlTraceDate = null;
    target.ivIcon = null;
    target.ivHeart = null;
    target.tvTime = null;
    target.tvLoveTraceContext = null;
  }
}
