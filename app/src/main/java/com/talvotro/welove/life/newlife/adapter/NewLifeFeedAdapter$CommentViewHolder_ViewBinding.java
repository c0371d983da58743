/*
 * Connects each view field of the adapter's comment row holder to its view under a given root, and
 * later releases those links. The constructor fills every field by looking up its id inside the
 * root view and checking the view's type. unbind() nulls the same fields and forgets the holder.
 * The holder is kept between the two calls, so unbind() can run only once per binding object.
 */
package com.talvotro.welove.life.newlife.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;
import com.talvotro.welove.views.text.WeloveTextView;

public class NewLifeFeedAdapter$CommentViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this object fills; it becomes null in unbind(), and that null is how a
   * second unbind() call is detected.
   */
  private NewLifeFeedAdapter.CommentViewHolder target;

  /**
   * Every lookup is a required one: if an id is missing under source, or the view found is not of
   * the named class, the lookup throws, and the quoted field text is used in that error. All ids
   * must therefore exist in the inflated row layout. Ad views are looked up the same way even
   * though the adapter hides them in most rows.
   */
  @UiThread
  public NewLifeFeedAdapter$CommentViewHolder_ViewBinding(NewLifeFeedAdapter.CommentViewHolder target,
      View source) {
    this.target = target;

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
    // Both divider fields are declared as plain View, so they are looked up without a class check,
    // unlike every other field here.
    target.viewDivider = Utils.findRequiredView(source, R.id.view_divider, "field 'viewDivider'");
    target.ivAdAvatar = Utils.findRequiredViewAsType(source, R.id.iv_ad_avatar, "field 'ivAdAvatar'", ImageView.class);
    target.tvAdName = Utils.findRequiredViewAsType(source, R.id.tv_ad_name, "field 'tvAdName'", WeloveTextView.class);
    target.rlAdName = Utils.findRequiredViewAsType(source, R.id.rl_ad_name, "field 'rlAdName'", RelativeLayout.class);
    target.tvAdContent = Utils.findRequiredViewAsType(source, R.id.tv_ad_content, "field 'tvAdContent'", WeloveTextView.class);
    target.ivAd = Utils.findRequiredViewAsType(source, R.id.iv_ad, "field 'ivAd'", ImageView.class);
    target.rlAd = Utils.findRequiredViewAsType(source, R.id.rl_ad, "field 'rlAd'", LinearLayout.class);
    target.viewDivider2 = Utils.findRequiredView(source, R.id.view_divider_2, "field 'viewDivider2'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NewLifeFeedAdapter.CommentViewHolder target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored holder is cleared before its fields are, so once the first call gets past the
    // check, any later call fails.
    this.target = null;

    // Each field set in the constructor is set back to null here, so the holder no longer keeps
    // its views.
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
    target.ivAdAvatar = null;
    target.tvAdName = null;
    target.rlAdName = null;
    target.tvAdContent = null;
    target.ivAd = null;
    target.rlAd = null;
    target.viewDivider2 = null;
  }
}
