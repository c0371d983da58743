/*
 * Binds the views of a LoveTaskPostActivity layout to the activity's fields by id, and routes
 * clicks on the location button, the long-press guide image and the post-video container to the
 * activity's onViewClicked. Each lookup fails at once if a required view is missing or has the
 * wrong type. The constructor must run after the activity's content view exists under source.
 * unbind reverses the binding exactly once: it clears every field and detaches the three click
 * listeners, and a second call throws.
 */
package com.talvotro.welove.timeline;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvotro.welove.R;
import com.talvotro.welove.views.flexibleinputbar.widget.XhsEmoticonsKeyBoardNew;
import com.talvotro.welove.views.home.ChatEditText;

public class LoveTaskPostActivity_ViewBinding implements Unbinder {
  /**
   * Cleared as the first step of unbind, so a repeated unbind can detect that bindings are already
   * gone.
   */
  private LoveTaskPostActivity target;

  /**
   * Keeps the raw clickable view so unbind can remove its listener after the activity's own field
   * has been nulled.
   */
  private View locationBtnView;

  private View longPressGuideView;

  private View postVideoView;

  /**
   * Every lookup here throws when the view is absent, so a layout that lacks any of these ids
   * fails during binding rather than later with a null field.
   */
  public LoveTaskPostActivity_ViewBinding(final LoveTaskPostActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbarLayout'", RelativeLayout.class);
    target.feedText = Utils.findRequiredViewAsType(source, R.id.feed_text, "field 'feedText'", ChatEditText.class);
    target.feedTextCount = Utils.findRequiredViewAsType(source, R.id.feed_text_count, "field 'feedTextCount'", TextView.class);
    target.feedTextCardview = Utils.findRequiredViewAsType(source, R.id.feed_text_cardview, "field 'feedTextCardview'", CardView.class);
    target.rvPostImage = Utils.findRequiredViewAsType(source, R.id.rv_post_image, "field 'rvPostImage'", RecyclerView.class);
    target.locationIcon = Utils.findRequiredViewAsType(source, R.id.location_icon, "field 'locationIcon'", ImageView.class);
    target.locationContent = Utils.findRequiredViewAsType(source, R.id.location_content, "field 'locationContent'", TextView.class);
    // The view is found as a plain View first and cast separately, because the uncast reference is
    // needed both for the listener and for the field kept for unbind.
    view = Utils.findRequiredView(source, R.id.location_btn, "field 'locationBtn' and method 'onViewClicked'");
    target.locationBtn = Utils.castView(view, R.id.location_btn, "field 'locationBtn'", RelativeLayout.class);
    locationBtnView = view;
    // The debouncing listener makes a rapid double tap reach the handler once, not twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All three clickable views share this single handler, so the activity must tell them
        // apart from v itself.
        target.onViewClicked(v);
      }
    });
    target.tvDeletePhoto = Utils.findRequiredViewAsType(source, R.id.tv_delete_photo, "field 'tvDeletePhoto'", TextView.class);
    target.ivDeletePhoto = Utils.findRequiredViewAsType(source, R.id.iv_delete_photo, "field 'ivDeletePhoto'", ImageView.class);
    target.rlDeletePhoto = Utils.findRequiredViewAsType(source, R.id.rl_delete_photo, "field 'rlDeletePhoto'", RelativeLayout.class);
    // Same pattern as the location button: cast into the field, keep the raw view, attach a
    // debounced click.
    view = Utils.findRequiredView(source, R.id.iv_long_press_guide, "field 'ivLongPressGuide' and method 'onViewClicked'");
    target.ivLongPressGuide = Utils.castView(view, R.id.iv_long_press_guide, "field 'ivLongPressGuide'", ImageView.class);
    longPressGuideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rlLongPressGuide = Utils.findRequiredViewAsType(source, R.id.rl_long_press_guide, "field 'rlLongPressGuide'", RelativeLayout.class);
    target.cvLocation = Utils.findRequiredViewAsType(source, R.id.cv_location, "field 'cvLocation'", CardView.class);
    target.ekBar = Utils.findRequiredViewAsType(source, R.id.ek_bar, "field 'ekBar'", XhsEmoticonsKeyBoardNew.class);
    target.ivPostVideo = Utils.findRequiredViewAsType(source, R.id.iv_post_video, "field 'ivPostVideo'", ImageView.class);
    target.ivPlayVideo = Utils.findRequiredViewAsType(source, R.id.iv_play_video, "field 'ivPlayVideo'", ImageView.class);
    // The video container is the third click target; its listener is removed in unbind as well.
    view = Utils.findRequiredView(source, R.id.rl_post_video, "field 'rlPostVideo' and method 'onViewClicked'");
    target.rlPostVideo = Utils.castView(view, R.id.rl_post_video, "field 'rlPostVideo'", RelativeLayout.class);
    postVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.cvPostVideo = Utils.findRequiredViewAsType(source, R.id.cv_post_video, "field 'cvPostVideo'", CardView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.tvTimelineTitle = Utils.findRequiredViewAsType(source, R.id.tv_timeline_title, "field 'tvTimelineTitle'", TextView.class);
    target.rlLoveTaskTitle = Utils.findRequiredViewAsType(source, R.id.rl_love_task_title, "field 'rlLoveTaskTitle'", RelativeLayout.class);
    target.tvTimelineTips = Utils.findRequiredViewAsType(source, R.id.tv_timeline_tips, "field 'tvTimelineTips'", TextView.class);
    target.rlLoveTaskTips = Utils.findRequiredViewAsType(source, R.id.rl_love_task_tips, "field 'rlLoveTaskTips'", RelativeLayout.class);
    target.tvLoveTaskToTimelineTips = Utils.findRequiredViewAsType(source, R.id.tv_love_task_to_timeline_tips, "field 'tvLoveTaskToTimelineTips'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local and the field is nulled before any other work, so a second
    // call hits the IllegalStateException instead of nulling fields twice.
    LoveTaskPostActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.toolbarLayout = null;
    target.feedText = null;
    target.feedTextCount = null;
    target.feedTextCardview = null;
    target.rvPostImage = null;
    target.locationIcon = null;
    target.locationContent = null;
    target.locationBtn = null;
    target.tvDeletePhoto = null;
    target.ivDeletePhoto = null;
    target.rlDeletePhoto = null;
    target.ivLongPressGuide = null;
    target.rlLongPressGuide = null;
    target.cvLocation = null;
    target.ekBar = null;
    target.ivPostVideo = null;
    target.ivPlayVideo = null;
    target.rlPostVideo = null;
    target.cvPostVideo = null;
    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.tvTimelineTitle = null;
    target.rlLoveTaskTitle = null;
    target.tvTimelineTips = null;
    target.rlLoveTaskTips = null;
    target.tvLoveTaskToTimelineTips = null;

    // The listeners are removed through the stored views rather than the activity fields, which
    // were nulled just above.
    locationBtnView.setOnClickListener(null);
    locationBtnView = null;
    longPressGuideView.setOnClickListener(null);
    longPressGuideView = null;
    postVideoView.setOnClickListener(null);
    postVideoView = null;
  }
}
