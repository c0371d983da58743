/*
 * Connects a single-list row holder to eighteen views of its layout by id under the row's view,
 * and nulls them in unbind. It binds the same fields as the hot-list row plus ivUserSex,
 * ivBeingAudited and ivAuditFail, and its single photo is a GifImageView. The constructor fills
 * every field or throws. unbind clears the stored holder first, so a repeat call throws.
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
 * Hand-written ButterKnife binding of NewLifeSingleAdapter.NewLifeItemHolder: its 18 view fields by id. unbind may be
 * called only once.
 */
public class NewLifeSingleAdapter$NewLifeItemHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields are set; null after the first unbind.
   */
  private NewLifeSingleAdapter.NewLifeItemHolder target;

  public NewLifeSingleAdapter$NewLifeItemHolder_ViewBinding(NewLifeSingleAdapter.NewLifeItemHolder target, View source) {
    this.target = target;

    // Required lookups: each throws at row creation if the id is missing or the view has a
    // different type, and the message names the field.
    target.ivEssence = Utils.findRequiredViewAsType(source, R.id.iv_essence, "field 'ivEssence'", ImageView.class);
    target.ivNew = Utils.findRequiredViewAsType(source, R.id.iv_new, "field 'ivNew'", ImageView.class);
    target.tvLifeItemTitle = Utils.findRequiredViewAsType(source, R.id.tv_life_item_title, "field 'tvLifeItemTitle'", WeloveTextView.class);
    target.tvLifeItemContext = Utils.findRequiredViewAsType(source, R.id.tv_life_item_context, "field 'tvLifeItemContext'", WeloveTextView.class);
    // Cast to GifImageView, so the layout must use that class here; a plain ImageView at this id
    // throws.
    target.ivLifeSinglePhoto = Utils.findRequiredViewAsType(source, R.id.iv_life_single_photo, "field 'ivLifeSinglePhoto'", GifImageView.class);
    target.multiLifeImageview = Utils.findRequiredViewAsType(source, R.id.multi_life_imageview, "field 'multiLifeImageview'", MultiImageViewForLife.class);
    target.rlImage = Utils.findRequiredViewAsType(source, R.id.rl_image, "field 'rlImage'", RelativeLayout.class);
    target.ivLifeItemHead = Utils.findRequiredViewAsType(source, R.id.iv_life_item_head, "field 'ivLifeItemHead'", ImageView.class);
    target.tvAuthorName = Utils.findRequiredViewAsType(source, R.id.tv_author_name, "field 'tvAuthorName'", WeloveTextView.class);
    // ivUserSex is required like every other field, so removing it from the layout breaks row
    // creation.
    target.ivUserSex = Utils.findRequiredViewAsType(source, R.id.iv_user_sex, "field 'ivUserSex'", ImageView.class);
    target.llName = Utils.findRequiredViewAsType(source, R.id.ll_name, "field 'llName'", LinearLayout.class);
    target.ivRecommend = Utils.findRequiredViewAsType(source, R.id.iv_recommend, "field 'ivRecommend'", ImageView.class);
    target.ivHot = Utils.findRequiredViewAsType(source, R.id.iv_hot, "field 'ivHot'", ImageView.class);
    // Both ids must exist in the layout as ImageView instances.
    target.ivBeingAudited = Utils.findRequiredViewAsType(source, R.id.iv_being_audited, "field 'ivBeingAudited'", ImageView.class);
    target.ivAuditFail = Utils.findRequiredViewAsType(source, R.id.iv_audit_fail, "field 'ivAuditFail'", ImageView.class);
    target.tvLifeCommentCount = Utils.findRequiredViewAsType(source, R.id.tv_life_comment_count, "field 'tvLifeCommentCount'", TextView.class);
    target.tvLifeTime = Utils.findRequiredViewAsType(source, R.id.tv_life_time, "field 'tvLifeTime'", TextView.class);
    target.rlItemLayout = Utils.findRequiredViewAsType(source, R.id.rl_item_layout, "field 'rlItemLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    NewLifeSingleAdapter.NewLifeItemHolder target = this.target;
    // Throws on a second unbind, because the first one set this.target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls all eighteen fields the constructor set.
    target.ivEssence = null;
    target.ivNew = null;
    target.tvLifeItemTitle = null;
    target.tvLifeItemContext = null;
    target.ivLifeSinglePhoto = null;
    target.multiLifeImageview = null;
    target.rlImage = null;
    target.ivLifeItemHead = null;
    target.tvAuthorName = null;
    target.ivUserSex = null;
    target.llName = null;
    target.ivRecommend = null;
    target.ivHot = null;
    target.ivBeingAudited = null;
    target.ivAuditFail = null;
    target.tvLifeCommentCount = null;
    target.tvLifeTime = null;
    target.rlItemLayout = null;
  }
}
