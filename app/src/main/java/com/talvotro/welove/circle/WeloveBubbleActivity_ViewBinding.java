/*
 * Connects a WeloveBubbleActivity to the views of an inflated layout through ButterKnife's
 * Unbinder contract. The constructor looks up thirty view ids under a source view and writes each
 * result straight into a matching field of the activity, so those fields can only be used after
 * construction. unbind reverses this: it sets the same thirty fields to null and drops its own
 * reference to the activity. It is meant to run once, and a second call throws.
 */
package com.talvotro.welove.circle;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;
import com.talvotro.welove.views.text.WeloveTextView;

public class WeloveBubbleActivity_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can reach the activity's fields; it becomes null after unbinding, which is
   * how a repeated unbind is detected.
   */
  private WeloveBubbleActivity target;

  /**
   * Every id is searched for under source. A missing id, or a view whose class does not match the
   * requested type, makes findRequiredViewAsType throw with the quoted field description, so the
   * layout and these field types must change together.
   */
  public WeloveBubbleActivity_ViewBinding(WeloveBubbleActivity target, View source) {
    this.target = target;

    // These assignments write the activity's fields directly, so those fields cannot be private in
    // WeloveBubbleActivity.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvWhoWish = Utils.findRequiredViewAsType(source, R.id.tv_who_wish, "field 'tvWhoWish'", TextView.class);
    target.tvWishDetail = Utils.findRequiredViewAsType(source, R.id.tv_wish_detail, "field 'tvWishDetail'", TextView.class);
    target.rlWish = Utils.findRequiredViewAsType(source, R.id.rl_wish, "field 'rlWish'", RelativeLayout.class);
    target.tvClockinContent = Utils.findRequiredViewAsType(source, R.id.tv_clockin_content, "field 'tvClockinContent'", TextView.class);
    target.rlClockin = Utils.findRequiredViewAsType(source, R.id.rl_clockin, "field 'rlClockin'", RelativeLayout.class);
    target.tvAnniName = Utils.findRequiredViewAsType(source, R.id.tv_anni_name, "field 'tvAnniName'", TextView.class);
    target.tvAnniYear = Utils.findRequiredViewAsType(source, R.id.tv_anni_year, "field 'tvAnniYear'", TextView.class);
    target.tvAnniMonth = Utils.findRequiredViewAsType(source, R.id.tv_anni_month, "field 'tvAnniMonth'", TextView.class);
    target.tvAnniDay = Utils.findRequiredViewAsType(source, R.id.tv_anni_day, "field 'tvAnniDay'", TextView.class);
    target.rlAnni = Utils.findRequiredViewAsType(source, R.id.rl_anni, "field 'rlAnni'", RelativeLayout.class);
    target.rvAlbumList = Utils.findRequiredViewAsType(source, R.id.rv_album_list, "field 'rvAlbumList'", RecyclerView.class);
    target.cvPhotos = Utils.findRequiredViewAsType(source, R.id.cv_photos, "field 'cvPhotos'", CardView.class);
    target.rlAlbumTimelinePhoto = Utils.findRequiredViewAsType(source, R.id.rl_album_timeline_photo, "field 'rlAlbumTimelinePhoto'", RelativeLayout.class);
    // tvTimelineText is requested as the app's WeloveTextView, so the view at this id must be a
    // WeloveTextView or a subclass of it.
    target.tvTimelineText = Utils.findRequiredViewAsType(source, R.id.tv_timeline_text, "field 'tvTimelineText'", WeloveTextView.class);
    target.rlTimelineText = Utils.findRequiredViewAsType(source, R.id.rl_timeline_text, "field 'rlTimelineText'", RelativeLayout.class);
    target.rlContext = Utils.findRequiredViewAsType(source, R.id.rl_context, "field 'rlContext'", RelativeLayout.class);
    target.ivHeart = Utils.findRequiredViewAsType(source, R.id.iv_heart, "field 'ivHeart'", ImageView.class);
    // rlEmotion is looked up as a LinearLayout, unlike the other rl-prefixed fields bound here,
    // which are RelativeLayout; its declared type in the activity must accept that.
    target.rlEmotion = Utils.findRequiredViewAsType(source, R.id.rl_emotion, "field 'rlEmotion'", LinearLayout.class);
    target.rlInteract = Utils.findRequiredViewAsType(source, R.id.rl_interact, "field 'rlInteract'", RelativeLayout.class);
    target.tvPhotoDec = Utils.findRequiredViewAsType(source, R.id.tv_photo_dec, "field 'tvPhotoDec'", WeloveTextView.class);
    // The five numbered emotion containers are bound one id each with no collection, so adding
    // another means a new field, a lookup here and a nulling line in unbind.
    target.rlEmotion1 = Utils.findRequiredViewAsType(source, R.id.rl_emotion_1, "field 'rlEmotion1'", RelativeLayout.class);
    target.rlEmotion2 = Utils.findRequiredViewAsType(source, R.id.rl_emotion_2, "field 'rlEmotion2'", RelativeLayout.class);
    target.rlEmotion3 = Utils.findRequiredViewAsType(source, R.id.rl_emotion_3, "field 'rlEmotion3'", RelativeLayout.class);
    target.rlEmotion4 = Utils.findRequiredViewAsType(source, R.id.rl_emotion_4, "field 'rlEmotion4'", RelativeLayout.class);
    target.rlEmotion5 = Utils.findRequiredViewAsType(source, R.id.rl_emotion_5, "field 'rlEmotion5'", RelativeLayout.class);
    target.tvEmotionLike = Utils.findRequiredViewAsType(source, R.id.tv_emotion_like, "field 'tvEmotionLike'", WeloveTextView.class);
    target.tvToContentActivity = Utils.findRequiredViewAsType(source, R.id.tv_to_content_activity, "field 'tvToContentActivity'", TextView.class);
    target.tvClose = Utils.findRequiredViewAsType(source, R.id.tv_close, "field 'tvClose'", TextView.class);
    target.llAfterEmotion = Utils.findRequiredViewAsType(source, R.id.ll_after_emotion, "field 'llAfterEmotion'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Copying into a local lets the method clear this.target first and still reach the activity's
    // fields afterwards.
    WeloveBubbleActivity target = this.target;
    // The first call leaves target null, so a second unbind throws here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any activity code that touches these fields sees null rather than the views.
    target.tvTitle = null;
    target.tvWhoWish = null;
    target.tvWishDetail = null;
    target.rlWish = null;
    target.tvClockinContent = null;
    target.rlClockin = null;
    target.tvAnniName = null;
    target.tvAnniYear = null;
    target.tvAnniMonth = null;
    target.tvAnniDay = null;
    target.rlAnni = null;
    target.rvAlbumList = null;
    target.cvPhotos = null;
    target.rlAlbumTimelinePhoto = null;
    target.tvTimelineText = null;
    target.rlTimelineText = null;
    target.rlContext = null;
    target.ivHeart = null;
    target.rlEmotion = null;
    target.rlInteract = null;
    target.tvPhotoDec = null;
    target.rlEmotion1 = null;
    target.rlEmotion2 = null;
    target.rlEmotion3 = null;
    target.rlEmotion4 = null;
    target.rlEmotion5 = null;
    target.tvEmotionLike = null;
    target.tvToContentActivity = null;
    target.tvClose = null;
    target.llAfterEmotion = null;
  }
}
