package com.talvotro.welove.views.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

/**
 * Binds the X5 web page's title, back area and image, title bar and web view holder (written by
 * hand in place of the generated binding); each is required, so a missing id or wrong view type
 * throws at bind time.
 */
public class TBSWebviewActivity_ViewBinding implements Unbinder {
  private TBSWebviewActivity target;

  @UiThread
  public TBSWebviewActivity_ViewBinding(TBSWebviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TBSWebviewActivity_ViewBinding(TBSWebviewActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.webviewHolder = Utils.findRequiredViewAsType(source, R.id.webview_holder, "field 'webviewHolder'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TBSWebviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.rlBack = null;
    target.ivBack = null;
    target.toolbar = null;
    target.webviewHolder = null;
  }
}
