/*
 * Connects NewLifeAdapter.NewLifeItemHolder to the views of one feed row: the constructor finds
 * nineteen views under source and stores each, cast to the class given, in the holder's field, and
 * unbind sets all nineteen back to null. The binding holds the holder in target only between these
 * two calls, and unbind throws if it is called again.
 */
package com.talvotro.welove.life.newlife.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.talvotro.welove.views.image.GifImageView;
import com.talvotro.welove.views.image.MultiImageViewForLife;
import com.talvotro.welove.views.text.WeloveTextView;

/**
 * Hand-written ButterKnife binding of NewLifeAdapter.NewLifeItemHolder: its 19 view fields by id. unbind may be
 * called only once.
 */
public class NewLifeAdapter$NewLifeItemHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind nulls it before clearing the fields, so a
   * repeated call hits the IllegalStateException.
   */
  private NewLifeAdapter.NewLifeItemHolder target;

  /**
   * source must be the inflated row that contains every id below, and each holder field must be
   * declared with a type the class passed for it can be assigned to.
   */
  public NewLifeAdapter$NewLifeItemHolder_ViewBinding(NewLifeAdapter.NewLifeItemHolder target, View source) {
    this.target = target;

    // Lookups run top to bottom; if an id is missing or its view has another class,
    // IllegalStateException is thrown with the quoted field text, and the fields already set stay
    // set.
    target.rlItemLayout = Utils.findRequiredViewAsType(source, R.id.rl_item_layout, "field 'rlItemLayout'", RelativeLayout.class);
    target.rlImage = Utils.findRequiredViewAsType(source, R.id.rl_image, "field 'rlImage'", RelativeLayout.class);
    target.ivHot = Utils.findRequiredViewAsType(source, R.id.iv_hot, "field 'ivHot'", ImageView.class);
    target.ivRecommend = Utils.findRequiredViewAsType(source, R.id.iv_recommend, "field 'ivRecommend'", ImageView.class);
    target.ivEssence = Utils.findRequiredViewAsType(source, R.id.iv_essence, "field 'ivEssence'", ImageView.class);
    target.ivNew = Utils.findRequiredViewAsType(source, R.id.iv_new, "field 'ivNew'", ImageView.class);
    // Title and content are asked for as WeloveTextView, so a plain TextView under these ids in
    // the layout fails the lookup.
    target.tvLifeItemTitle = Utils.findRequiredViewAsType(source, R.id.tv_life_item_title, "field 'tvLifeItemTitle'", WeloveTextView.class);
    target.tvLifeItemContext = Utils.findRequiredViewAsType(source, R.id.tv_life_item_context, "field 'tvLifeItemContext'", WeloveTextView.class);
    target.tvLifeCommentCount = Utils.findRequiredViewAsType(source, R.id.tv_life_comment_count, "field 'tvLifeCommentCount'", TextView.class);
    target.tvLifeTime = Utils.findRequiredViewAsType(source, R.id.tv_life_time, "field 'tvLifeTime'", TextView.class);
    target.rlAllLayout = Utils.findRequiredViewAsType(source, R.id.rl_all_layout, "field 'rlAllLayout'", RelativeLayout.class);
    // Both image views are required lookups, neither optional, so the row layout must hold both
    // ids.
    target.ivLifeSinglePhoto = Utils.findRequiredViewAsType(source, R.id.iv_life_single_photo, "field 'ivLifeSinglePhoto'", GifImageView.class);
    target.multiLifeImageview = Utils.findRequiredViewAsType(source, R.id.multi_life_imageview, "field 'multiLifeImageview'", MultiImageViewForLife.class);
    target.ivBeingAudited = Utils.findRequiredViewAsType(source, R.id.iv_being_audited, "field 'ivBeingAudited'", ImageView.class);
    target.ivAuditFail = Utils.findRequiredViewAsType(source, R.id.iv_audit_fail, "field 'ivAuditFail'", ImageView.class);
    target.ivLifeItemHead = Utils.findRequiredViewAsType(source, R.id.iv_life_item_head, "field 'ivLifeItemHead'", ImageView.class);
    target.llName = Utils.findRequiredViewAsType(source, R.id.ll_name, "field 'llName'", LinearLayout.class);
    target.tvAuthorName = Utils.findRequiredViewAsType(source, R.id.tv_author_name, "field 'tvAuthorName'", WeloveTextView.class);
    target.ivUserSex = Utils.findRequiredViewAsType(source, R.id.iv_user_sex, "field 'ivUserSex'", ImageView.class);
  }

  @Override
  public void unbind() {
    NewLifeAdapter.NewLifeItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field drops the holder's references to the row's views; any field added to
    // the constructor needs a matching null here.
    target.rlItemLayout = null;
    target.rlImage = null;
    target.ivHot = null;
    target.ivRecommend = null;
    target.ivEssence = null;
    target.ivNew = null;
    target.tvLifeItemTitle = null;
    target.tvLifeItemContext = null;
    target.tvLifeCommentCount = null;
    target.tvLifeTime = null;
    target.rlAllLayout = null;
    target.ivLifeSinglePhoto = null;
    target.multiLifeImageview = null;
    target.ivBeingAudited = null;
    target.ivAuditFail = null;
    target.ivLifeItemHead = null;
    target.llName = null;
    target.tvAuthorName = null;
    target.ivUserSex = null;
  }
}
