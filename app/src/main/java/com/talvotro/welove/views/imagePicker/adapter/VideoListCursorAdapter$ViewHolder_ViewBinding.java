/*
 * Connects the four view fields of a VideoListCursorAdapter.ViewHolder to views found by id in the
 * item's root view, and clears them again on unbind. The constructor fills the fields, and unbind
 * nulls them and can succeed only once per binding.
 */
package com.talvotro.welove.views.imagePicker.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class VideoListCursorAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled here; unbind sets it to null, which marks the binding as
   * cleared.
   */
  private VideoListCursorAdapter.ViewHolder target;

  @UiThread
  public VideoListCursorAdapter$ViewHolder_ViewBinding(VideoListCursorAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of another type fails here with the
    // quoted field name in the message.
    target.coverImage = Utils.findRequiredViewAsType(source, R.id.cover_image, "field 'coverImage'", ImageView.class);
    target.ivCoverImageMask = Utils.findRequiredViewAsType(source, R.id.iv_cover_image_mask, "field 'ivCoverImageMask'", ImageView.class);
    target.videoDuration = Utils.findRequiredViewAsType(source, R.id.video_duration, "field 'videoDuration'", TextView.class);
    target.videoItemView = Utils.findRequiredViewAsType(source, R.id.video_item_view, "field 'videoItemView'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoListCursorAdapter.ViewHolder target = this.target;
    // A second unbind throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coverImage = null;
    target.ivCoverImageMask = null;
    target.videoDuration = null;
    target.videoItemView = null;
  }
}
