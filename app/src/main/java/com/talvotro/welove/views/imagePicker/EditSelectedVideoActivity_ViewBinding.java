/*
 * Binds the video preview activity's layout views to its fields and sends clicks on four image
 * buttons (play, close, options, download) to its single onViewClicked(View) handler, which tells
 * them apart by the view it receives. The constructor looks up each required view in the source
 * hierarchy and casts it. It also keeps the four clickable views in private fields so that unbind
 * can detach their listeners. unbind may run only once per binding, because it clears target first
 * and a later call then fails the null check.
 */
package com.talvotro.welove.views.imagePicker;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvotro.welove.R;
import com.talvotro.welove.views.gallery.SlideDownDragView;

public class EditSelectedVideoActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value marks the bindings as already
   * released.
   */
  private EditSelectedVideoActivity target;

  /**
   * Held apart from target's field because unbind nulls the target's fields first and still needs
   * this view to remove its click listener.
   */
  private View viewPlayVideo;

  private View viewCloseVideoPreview;

  private View viewVideoOptions;

  private View viewVideoDownload;

  @UiThread
  public EditSelectedVideoActivity_ViewBinding(final EditSelectedVideoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.vvVideoPreview = Utils.findRequiredViewAsType(source, R.id.vv_video_preview, "field 'vvVideoPreview'", VideoView.class);
    view = Utils.findRequiredView(source, R.id.iv_play_video, "field 'ivPlayVideo' and method 'onViewClicked'");
    target.ivPlayVideo = Utils.castView(view, R.id.iv_play_video, "field 'ivPlayVideo'", ImageView.class);
    viewPlayVideo = view;
    // The debouncing listener suppresses rapid repeat taps, so a quick double tap runs
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passes the clicked view so the shared handler can branch on its id.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close_video_preview, "field 'ivCloseVideoPreview' and method 'onViewClicked'");
    target.ivCloseVideoPreview = Utils.castView(view, R.id.iv_close_video_preview, "field 'ivCloseVideoPreview'", ImageView.class);
    viewCloseVideoPreview = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_video_options, "field 'ivVideoOptions' and method 'onViewClicked'");
    target.ivVideoOptions = Utils.castView(view, R.id.iv_video_options, "field 'ivVideoOptions'", ImageView.class);
    viewVideoOptions = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The menu container is bound for direct use by the activity and gets no click listener.
    target.rlVideoPreviewMenu = Utils.findRequiredViewAsType(source, R.id.rl_video_preview_menu, "field 'rlVideoPreviewMenu'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_video_download, "field 'ivVideoDownload' and method 'onViewClicked'");
    target.ivVideoDownload = Utils.castView(view, R.id.iv_video_download, "field 'ivVideoDownload'", ImageView.class);
    viewVideoDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.sddvVideoPreview = Utils.findRequiredViewAsType(source, R.id.sddv_video_preview, "field 'sddvVideoPreview'", SlideDownDragView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditSelectedVideoActivity target = this.target;
    // Guards against a second unbind, which would otherwise dereference listener views already set
    // to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vvVideoPreview = null;
    target.ivPlayVideo = null;
    target.ivCloseVideoPreview = null;
    target.ivVideoOptions = null;
    target.rlVideoPreviewMenu = null;
    target.ivVideoDownload = null;
    target.sddvVideoPreview = null;

    // The anonymous listeners capture target, so they are detached to stop these views from
    // keeping the activity reachable.
    viewPlayVideo.setOnClickListener(null);
    viewPlayVideo = null;
    viewCloseVideoPreview.setOnClickListener(null);
    viewCloseVideoPreview = null;
    viewVideoOptions.setOnClickListener(null);
    viewVideoOptions = null;
    viewVideoDownload.setOnClickListener(null);
    viewVideoDownload = null;
  }
}
