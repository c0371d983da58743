/*
 * Binds the 23 view fields of a VideoViewHolder from an inflated video row, and later releases
 * them. The constructor stores the holder in target and fills each field from source. unbind reads
 * target back, nulls it, then clears the same fields. The constructor must run before unbind, and
 * unbind succeeds only once per binding.
 */
package com.talvotro.welove.timeline.comment;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;
import com.talvotro.welove.views.image.GifImageView;
import com.talvotro.welove.views.text.CommentListView;
import com.talvotro.welove.views.text.ExpandTextView;

/**
 * ButterKnife binding for VideoViewHolder: it looks up each required view by id and fails if one
 * is missing or has the wrong class.
 */
public class TimelineNewestCommentsAdapter$VideoViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound. It is set by the constructor and nulled by unbind, which is how a
   * repeated unbind is detected.
   */
  private TimelineNewestCommentsAdapter.VideoViewHolder target;

  /**
   * ButterKnife.bind in the VideoViewHolder constructor creates this binding, so every field below
   * is filled before that constructor returns.
   */
  @UiThread
  public TimelineNewestCommentsAdapter$VideoViewHolder_ViewBinding(
      TimelineNewestCommentsAdapter.VideoViewHolder target, View source) {
    // If any lookup below throws, the constructor fails and fields already assigned stay set on
    // the holder.
    this.target = target;

    // Each lookup searches the tree under source by id. The quoted field name appears in the
    // exception message when the view is absent or of another class.
    target.feedDay = Utils.findRequiredViewAsType(source, R.id.feed_day, "field 'feedDay'", TextView.class);
    target.feedDayUnit = Utils.findRequiredViewAsType(source, R.id.feed_day_unit, "field 'feedDayUnit'", TextView.class);
    target.abTimelineDayLayout = Utils.findRequiredViewAsType(source, R.id.ab_timeline_day_layout, "field 'abTimelineDayLayout'", RelativeLayout.class);
    target.feedYearMonth = Utils.findRequiredViewAsType(source, R.id.feed_year_month, "field 'feedYearMonth'", TextView.class);
    target.abTimelineMonthLayout = Utils.findRequiredViewAsType(source, R.id.ab_timeline_month_layout, "field 'abTimelineMonthLayout'", RelativeLayout.class);
    target.feedDate = Utils.findRequiredViewAsType(source, R.id.feed_date, "field 'feedDate'", LinearLayout.class);
    target.abFeedHeart = Utils.findRequiredViewAsType(source, R.id.ab_feed_heart, "field 'abFeedHeart'", ImageView.class);
    // This must be a GifImageView, because the adapter loads the video's frame image into this
    // view.
    target.feedVideoView = Utils.findRequiredViewAsType(source, R.id.feed_video_view, "field 'feedVideoView'", GifImageView.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'cardView'", CardView.class);
    // The adapter makes this mask visible on every bind, so the layout must include it even when
    // it starts hidden.
    target.ivMask = Utils.findRequiredViewAsType(source, R.id.iv_mask, "field 'ivMask'", ImageView.class);
    target.feedPhotoConerView = Utils.findRequiredViewAsType(source, R.id.feed_photo_coner_view, "field 'feedPhotoConerView'", ImageView.class);
    // This is an ExpandTextView, as in the other feed layouts; the adapter sets its size, colour
    // and visibility from the feed text.
    target.feedText = Utils.findRequiredViewAsType(source, R.id.feed_text, "field 'feedText'", ExpandTextView.class);
    target.feedTime = Utils.findRequiredViewAsType(source, R.id.feed_time, "field 'feedTime'", TextView.class);
    target.feedPlace = Utils.findRequiredViewAsType(source, R.id.feed_place, "field 'feedPlace'", TextView.class);
    // This field is required here, although the adapter's hideDeleteButton finds the button by id
    // again and hides it.
    target.feedDeleteBtn = Utils.findRequiredViewAsType(source, R.id.feed_delete_btn, "field 'feedDeleteBtn'", TextView.class);
    target.feedCommentsImageBtn = Utils.findRequiredViewAsType(source, R.id.feed_comments_image_btn, "field 'feedCommentsImageBtn'", ImageView.class);
    target.rlTimelineTxt = Utils.findRequiredViewAsType(source, R.id.rl_timeline_txt, "field 'rlTimelineTxt'", RelativeLayout.class);
    // bindComments also finds this list by id rather than through this field, so both the id and
    // the class must match.
    target.timelineCommentsListview = Utils.findRequiredViewAsType(source, R.id.timeline_comments_listview, "field 'timelineCommentsListview'", CommentListView.class);
    target.feedFailedIcon = Utils.findRequiredViewAsType(source, R.id.feed_failed_icon, "field 'feedFailedIcon'", ImageView.class);
    target.feedFailedText = Utils.findRequiredViewAsType(source, R.id.feed_failed_text, "field 'feedFailedText'", TextView.class);
    target.feedFailedTip = Utils.findRequiredViewAsType(source, R.id.feed_failed_tip, "field 'feedFailedTip'", RelativeLayout.class);
    target.feedContextLayout = Utils.findRequiredViewAsType(source, R.id.feed_context_layout, "field 'feedContextLayout'", LinearLayout.class);
    target.feedItemContainer = Utils.findRequiredViewAsType(source, R.id.feed_item_container, "field 'feedItemContainer'", LinearLayout.class);
  }

  /**
   * Clears every bound field so the holder no longer keeps views alive. A second call throws
   * because target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    // This local copy keeps the holder reachable after this.target is nulled, so its fields can
    // still be cleared below.
    TimelineNewestCommentsAdapter.VideoViewHolder target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is nulled before the fields, so a second call hits the guard above.
    this.target = null;

    // This follows the constructor's order. Any field added there needs a matching line here, or
    // the holder keeps a reference to that view.
    target.feedDay = null;
    target.feedDayUnit = null;
    target.abTimelineDayLayout = null;
    target.feedYearMonth = null;
    target.abTimelineMonthLayout = null;
    target.feedDate = null;
    target.abFeedHeart = null;
    target.feedVideoView = null;
    target.cardView = null;
    target.ivMask = null;
    target.feedPhotoConerView = null;
    target.feedText = null;
    target.feedTime = null;
    target.feedPlace = null;
    target.feedDeleteBtn = null;
    target.feedCommentsImageBtn = null;
    target.rlTimelineTxt = null;
    target.timelineCommentsListview = null;
    target.feedFailedIcon = null;
    target.feedFailedText = null;
    target.feedFailedTip = null;
    target.feedContextLayout = null;
    target.feedItemContainer = null;
  }
}
