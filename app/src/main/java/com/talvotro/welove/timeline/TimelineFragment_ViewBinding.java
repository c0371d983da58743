/*
 * Connects TimelineFragment to its inflated view. The constructor looks up twelve required views
 * by id in source and writes them into the fragment's fields, and unbind sets those same fields
 * back to null. No click listeners are attached, so the only other state kept is the target
 * reference, which unbind clears to mark the binding as spent.
 */
package com.talvotro.welove.timeline;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;
import com.talvotro.welove.views.flexibleinputbar.widget.XhsEmoticonsKeyBoardTimeLine;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

public class TimelineFragment_ViewBinding implements Unbinder {
  private TimelineFragment target;

  @UiThread
  public TimelineFragment_ViewBinding(TimelineFragment target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field description if the id is absent or the view is not
    // of the requested class; the list and keyboard ids must therefore hold a WeloveXRecyclerView
    // and an XhsEmoticonsKeyBoardTimeLine, or subclasses of them.
    target.timelineLine = Utils.findRequiredViewAsType(source, R.id.timeline_line, "field 'timelineLine'", ImageView.class);
    target.timelineRecyclerView = Utils.findRequiredViewAsType(source, R.id.timeline_recycler_view, "field 'timelineRecyclerView'", WeloveXRecyclerView.class);
    target.fabPostFeed = Utils.findRequiredViewAsType(source, R.id.fab_post_feed, "field 'fabPostFeed'", FloatingActionButton.class);
    // Typed as a plain View, so any view class is accepted for this id.
    target.timelineLoadingSplit = Utils.findRequiredView(source, R.id.timeline_loading_split, "field 'timelineLoadingSplit'");
    target.timelineLoadingImage = Utils.findRequiredViewAsType(source, R.id.timeline_loading_image, "field 'timelineLoadingImage'", ImageView.class);
    target.emptyTv = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'emptyTv'", TextView.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.timeline_loading_container, "field 'loadingLayout'", RelativeLayout.class);
    // The id timeline_list_container is bound to the ekBar field, so that container view must
    // itself be the keyboard widget.
    target.ekBar = Utils.findRequiredViewAsType(source, R.id.timeline_list_container, "field 'ekBar'", XhsEmoticonsKeyBoardTimeLine.class);
    target.back2Top = Utils.findRequiredViewAsType(source, R.id.back_2_top, "field 'back2Top'", TextView.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.ivRemindTimeline = Utils.findRequiredViewAsType(source, R.id.iv_remind_timeline, "field 'ivRemindTimeline'", ImageView.class);
    target.pbVideoUploading = Utils.findRequiredViewAsType(source, R.id.pb_video_uploading, "field 'pbVideoUploading'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TimelineFragment target = this.target;
    // Throws on a second call, because the first one nulls target. Each field is then cleared so
    // the fragment stops holding its views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timelineLine = null;
    target.timelineRecyclerView = null;
    target.fabPostFeed = null;
    target.timelineLoadingSplit = null;
    target.timelineLoadingImage = null;
    target.emptyTv = null;
    target.loadingLayout = null;
    target.ekBar = null;
    target.back2Top = null;
    target.coordinatorLayout = null;
    target.ivRemindTimeline = null;
    target.pbVideoUploading = null;
  }
}
