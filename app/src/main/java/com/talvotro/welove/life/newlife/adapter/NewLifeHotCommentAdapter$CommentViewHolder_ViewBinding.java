/*
 * Connects a comment row's holder to its inflated views and later releases them. The constructor
 * looks up each required id under the source view, casts it to the field's type, and stores it on
 * the holder. unbind then clears every one of those fields and the stored target. Each binding
 * object can be unbound once, and only after the constructor has filled the holder.
 */
package com.talvotro.welove.life.newlife.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;
import com.talvotro.welove.views.text.WeloveTextView;

/**
 * ButterKnife creates one instance of this Unbinder for each holder, from CommentViewHolder's
 * constructor through ButterKnife.bind.
 */
public class NewLifeHotCommentAdapter$CommentViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the holder until unbind. Null here means the bindings were already released.
   */
  private NewLifeHotCommentAdapter.CommentViewHolder target;

  /**
   * Runs once when the row view is inflated, so every field below is set before the adapter first
   * binds data into the holder.
   */
  public NewLifeHotCommentAdapter$CommentViewHolder_ViewBinding(
      NewLifeHotCommentAdapter.CommentViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException if the id is absent or the view is not
    // of the given class. The quoted text names the field in that message, so a layout edit fails
    // at inflation, not later at bind time.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.ivAvatarSex = Utils.findRequiredViewAsType(source, R.id.iv_avatar_sex, "field 'ivAvatarSex'", ImageView.class);
    target.tvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tvUsername'", WeloveTextView.class);
    target.ivLifeIdentifyIcon = Utils.findRequiredViewAsType(source, R.id.iv_life_identify_icon, "field 'ivLifeIdentifyIcon'", ImageView.class);
    target.ivLifePracticeModeratorIcon = Utils.findRequiredViewAsType(source, R.id.iv_life_practice_moderator_icon, "field 'ivLifePracticeModeratorIcon'", ImageView.class);
    target.ivLifeFloorIcon = Utils.findRequiredViewAsType(source, R.id.iv_life_floor_icon, "field 'ivLifeFloorIcon'", ImageView.class);
    target.llNameIcon = Utils.findRequiredViewAsType(source, R.id.ll_name_icon, "field 'llNameIcon'", LinearLayout.class);
    target.tvFloorName = Utils.findRequiredViewAsType(source, R.id.tv_floor_name, "field 'tvFloorName'", TextView.class);
    target.tvDisplayTime = Utils.findRequiredViewAsType(source, R.id.tv_display_time, "field 'tvDisplayTime'", TextView.class);
    target.rlLifeFloorNameLayout = Utils.findRequiredViewAsType(source, R.id.rl_life_floor_name_layout, "field 'rlLifeFloorNameLayout'", LinearLayout.class);
    target.rlAvatarNameTime = Utils.findRequiredViewAsType(source, R.id.rl_avatar_name_time, "field 'rlAvatarNameTime'", RelativeLayout.class);
    target.tvCommentGoodCount = Utils.findRequiredViewAsType(source, R.id.tv_comment_good_count, "field 'tvCommentGoodCount'", TextView.class);
    target.ivCommentGood = Utils.findRequiredViewAsType(source, R.id.iv_comment_good, "field 'ivCommentGood'", ImageView.class);
    target.tvCommentContent = Utils.findRequiredViewAsType(source, R.id.tv_comment_content, "field 'tvCommentContent'", WeloveTextView.class);
    target.ivLifeCommentAdImage = Utils.findRequiredViewAsType(source, R.id.iv_life_comment_ad_image, "field 'ivLifeCommentAdImage'", ImageView.class);
    target.tvCommentReplyOne = Utils.findRequiredViewAsType(source, R.id.tv_comment_reply_one, "field 'tvCommentReplyOne'", WeloveTextView.class);
    target.tvCommentReplyTwo = Utils.findRequiredViewAsType(source, R.id.tv_comment_reply_two, "field 'tvCommentReplyTwo'", WeloveTextView.class);
    target.tvMoreReply = Utils.findRequiredViewAsType(source, R.id.tv_more_reply, "field 'tvMoreReply'", TextView.class);
    target.llOriginCommentLayout = Utils.findRequiredViewAsType(source, R.id.ll_origin_comment_layout, "field 'llOriginCommentLayout'", LinearLayout.class);
    target.llReplyBtn = Utils.findRequiredViewAsType(source, R.id.ll_reply_btn, "field 'llReplyBtn'", LinearLayout.class);
    target.llFeedComment = Utils.findRequiredViewAsType(source, R.id.ll_feed_comment, "field 'llFeedComment'", LinearLayout.class);
    // No cast is needed because the field is a plain View. The lookup still fails if the id is
    // absent.
    target.viewDivider = Utils.findRequiredView(source, R.id.view_divider, "field 'viewDivider'");
  }

  @Override
  public void unbind() {
    // Copying to a local lets this.target be cleared before the fields are nulled.
    NewLifeHotCommentAdapter.CommentViewHolder target = this.target;
    // A second unbind has nothing to release, so it fails loudly instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the holder's references to the inflated views.
    target.ivAvatar = null;
    target.ivAvatarSex = null;
    target.tvUsername = null;
    target.ivLifeIdentifyIcon = null;
    target.ivLifePracticeModeratorIcon = null;
    target.ivLifeFloorIcon = null;
    target.llNameIcon = null;
    target.tvFloorName = null;
    target.tvDisplayTime = null;
    target.rlLifeFloorNameLayout = null;
    target.rlAvatarNameTime = null;
    target.tvCommentGoodCount = null;
    target.ivCommentGood = null;
    target.tvCommentContent = null;
    target.ivLifeCommentAdImage = null;
    target.tvCommentReplyOne = null;
    target.tvCommentReplyTwo = null;
    target.tvMoreReply = null;
    target.llOriginCommentLayout = null;
    target.llReplyBtn = null;
    target.llFeedComment = null;
    target.viewDivider = null;
  }
}
