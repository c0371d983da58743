/*
 * Fills the fragment's view fields from the inflated root view when constructed, and sets them
 * back to null on unbind. ButterKnife.bind in onCreateView returns this object as the fragment's
 * Unbinder, and onDestroyView calls unbind, which is why the fragment's posted callbacks
 * null-check its views.
 */
package com.talvotro.welove.mvp.maincover.album;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.videoediter.ui.view.VideoCommonPlayer;
import com.talvotro.welove.R;

/**
 * Binds the fragment's views. Every view is required, so a layout that lacks one of these ids
 * fails at bind time.
 */
public class ChangeVideoBgFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind. Null afterwards marks the bindings as cleared.
   */
  private ChangeVideoBgFragment target;

  public ChangeVideoBgFragment_ViewBinding(ChangeVideoBgFragment target, View source) {
    this.target = target;

    // Each lookup searches source by id and casts to the given class. The string names the field
    // in the error thrown when the id is missing or the view has another type.
    target.ivToolBarLeftArrow = Utils.findRequiredViewAsType(source, R.id.iv_tool_bar_left_arrow, "field 'ivToolBarLeftArrow'", ImageView.class);
    target.tvCurrentDir = Utils.findRequiredViewAsType(source, R.id.tv_current_dir, "field 'tvCurrentDir'", TextView.class);
    target.tvToolbarOk = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_ok, "field 'tvToolbarOk'", TextView.class);
    target.rlToolbarVideo = Utils.findRequiredViewAsType(source, R.id.rl_toolbar_video, "field 'rlToolbarVideo'", RelativeLayout.class);
    target.vvCoverPreview = Utils.findRequiredViewAsType(source, R.id.vv_cover_preview, "field 'vvCoverPreview'", VideoCommonPlayer.class);
    target.rlVideoPreview = Utils.findRequiredViewAsType(source, R.id.rl_video_preview, "field 'rlVideoPreview'", RelativeLayout.class);
    target.rvVideoList = Utils.findRequiredViewAsType(source, R.id.rv_video_list, "field 'rvVideoList'", RecyclerView.class);
    target.ivPreview = Utils.findRequiredViewAsType(source, R.id.iv_preview, "field 'ivPreview'", ImageView.class);
    target.cvRv = Utils.findRequiredViewAsType(source, R.id.cv_rv, "field 'cvRv'", CardView.class);
  }

  @Override
  public void unbind() {
    ChangeVideoBgFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped first, so a second unbind throws instead of clearing views twice.
    this.target = null;

    // After this, the fragment's code sees null here instead of a detached view, so every later
    // use must check first.
    target.ivToolBarLeftArrow = null;
    target.tvCurrentDir = null;
    target.tvToolbarOk = null;
    target.rlToolbarVideo = null;
    target.vvCoverPreview = null;
    target.rlVideoPreview = null;
    target.rvVideoList = null;
    target.ivPreview = null;
    target.cvRv = null;
  }
}
