/*
 * Connects a group-image ad row holder to the views of its layout, looked up by id beneath the
 * row's view, and later drops those references. The constructor must run first with the inflated
 * row. unbind clears the stored holder reference before the fields, which is what makes a repeat
 * call throw rather than clear twice.
 */
package com.talvotro.welove.life.newlife.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Hand-written ButterKnife binding of NewLifeAdapter.TTGroupHolder: its 14 view fields by id. unbind may be
 * called only once.
 */
public class NewLifeAdapter$TTGroupHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound. It is null once unbind has run, and that is how a repeated unbind is
   * detected.
   */
  private NewLifeAdapter.TTGroupHolder target;

  /**
   * Each lookup throws at once if its id is absent from source or has another view type. A layout
   * change therefore fails here when the row is created, not later when it is bound.
   */
  public NewLifeAdapter$TTGroupHolder_ViewBinding(NewLifeAdapter.TTGroupHolder target, View source) {
    this.target = target;

    target.ivListitemDislike = Utils.findRequiredViewAsType(source, R.id.iv_listitem_dislike, "field 'ivListitemDislike'", ImageView.class);
    target.layoutImageGroup = Utils.findRequiredViewAsType(source, R.id.layout_image_group, "field 'layoutImageGroup'", LinearLayout.class);
    // Each of the three image ids is required, so the layout must contain all three.
    target.ivListitemImage1 = Utils.findRequiredViewAsType(source, R.id.iv_listitem_image1, "field 'ivListitemImage1'", ImageView.class);
    target.ivListitemImage2 = Utils.findRequiredViewAsType(source, R.id.iv_listitem_image2, "field 'ivListitemImage2'", ImageView.class);
    target.ivListitemImage3 = Utils.findRequiredViewAsType(source, R.id.iv_listitem_image3, "field 'ivListitemImage3'", ImageView.class);
    target.ivListitemIcon = Utils.findRequiredViewAsType(source, R.id.iv_listitem_icon, "field 'ivListitemIcon'", ImageView.class);
    target.tvListitemAdTitle = Utils.findRequiredViewAsType(source, R.id.tv_listitem_ad_title, "field 'tvListitemAdTitle'", TextView.class);
    target.tvListitemAdDesc = Utils.findRequiredViewAsType(source, R.id.tv_listitem_ad_desc, "field 'tvListitemAdDesc'", TextView.class);
    target.tvListitemAdSource = Utils.findRequiredViewAsType(source, R.id.tv_listitem_ad_source, "field 'tvListitemAdSource'", TextView.class);
    // Three buttons share the row. Each is required and must be a Button, not merely a View.
    target.btnListitemCreative = Utils.findRequiredViewAsType(source, R.id.btn_listitem_creative, "field 'btnListitemCreative'", Button.class);
    target.btnListitemStop = Utils.findRequiredViewAsType(source, R.id.btn_listitem_stop, "field 'btnListitemStop'", Button.class);
    target.btnListitemRemove = Utils.findRequiredViewAsType(source, R.id.btn_listitem_remove, "field 'btnListitemRemove'", Button.class);
    target.iconSourceLayout = Utils.findRequiredViewAsType(source, R.id.icon_source_layout, "field 'iconSourceLayout'", RelativeLayout.class);
    target.adTitleCreativeBtnLayout = Utils.findRequiredViewAsType(source, R.id.ad_title_creative_btn_layout, "field 'adTitleCreativeBtnLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    NewLifeAdapter.TTGroupHolder target = this.target;
    // Guards against a second unbind, since the first one leaves this.target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point the holder keeps no reference to the row's views. Any code that reads these
    // fields after unbind gets null.
    target.ivListitemDislike = null;
    target.layoutImageGroup = null;
    target.ivListitemImage1 = null;
    target.ivListitemImage2 = null;
    target.ivListitemImage3 = null;
    target.ivListitemIcon = null;
    target.tvListitemAdTitle = null;
    target.tvListitemAdDesc = null;
    target.tvListitemAdSource = null;
    target.btnListitemCreative = null;
    target.btnListitemStop = null;
    target.btnListitemRemove = null;
    target.iconSourceLayout = null;
    target.adTitleCreativeBtnLayout = null;
  }
}
