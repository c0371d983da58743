package com.talvotro.welove.ad;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

/**
 * Binds the ad page's close image and its tap area, the page and the ad image (written by hand in
 * place of the generated binding); each is required, so a missing id or wrong view type throws at
 * bind time.
 */
public class WeloveAdActivity_ViewBinding implements Unbinder {
  private WeloveAdActivity target;

  @UiThread
  public WeloveAdActivity_ViewBinding(WeloveAdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WeloveAdActivity_ViewBinding(WeloveAdActivity target, View source) {
    this.target = target;

    target.adShowCloseImg = Utils.findRequiredViewAsType(source, R.id.ad_show_close_img, "field 'adShowCloseImg'", ImageView.class);
    target.adShowCloseLayout = Utils.findRequiredViewAsType(source, R.id.ad_show_close_layout, "field 'adShowCloseLayout'", RelativeLayout.class);
    target.adShowLayout = Utils.findRequiredViewAsType(source, R.id.ad_show_layout, "field 'adShowLayout'", RelativeLayout.class);
    target.adShowImage = Utils.findRequiredViewAsType(source, R.id.ad_show_image, "field 'adShowImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeloveAdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adShowCloseImg = null;
    target.adShowCloseLayout = null;
    target.adShowLayout = null;
    target.adShowImage = null;
  }
}
