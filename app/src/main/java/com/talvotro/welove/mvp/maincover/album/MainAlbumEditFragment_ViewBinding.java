/*
 * Connects MainAlbumEditFragment's fields to its layout with Butter Knife: the constructor finds
 * each view in source by id, casts it and stores it on the fragment, and on five of them also
 * installs a debounced click listener that calls the fragment's onViewClicked. The binding must be
 * built once the layout exists, and unbind must be called once, after which both the fragment's
 * fields and the kept views are null.
 */
package com.talvotro.welove.mvp.maincover.album;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.talvotro.welove.R;
import com.talvotro.welove.mvp.maincover.base.CompatRecyclerView;

/**
 * Binds the cover-photo page's views (all required) and sends the clicks of the preview, back,
 * album, OK and download buttons to onViewClicked.
 */
public class MainAlbumEditFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment; null after unbind, which is how a second unbind is detected.
   */
  private MainAlbumEditFragment target;

  /**
   * The five clickable views are kept here as well so unbind can detach their listeners after
   * clearing the fragment's fields.
   */
  private View viewFullScreenPreview;
  private View viewToolBarLeftArrow;
  private View viewToolBarAlbumChange;
  private View viewToolbarOk;
  private View viewFullDownload;

  /**
   * Each lookup is required: a missing id fails the binding, and the quoted description names the
   * field and method in that failure.
   */
  public MainAlbumEditFragment_ViewBinding(final MainAlbumEditFragment target, View source) {
    this.target = target;

    View view;
    target.rvPhotoList = Utils.findRequiredViewAsType(source, R.id.rv_photo_list, "field 'rvPhotoList'", CompatRecyclerView.class);
    target.tvCurrentDir = Utils.findRequiredViewAsType(source, R.id.tv_current_dir, "field 'tvCurrentDir'", TextView.class);
    // One lookup serves both the field and the click handler; castView then checks the view really
    // is a LinearLayout.
    view = Utils.findRequiredView(source, R.id.ll_tool_bar_album_change, "field 'llToolBarAlbumChange' and method 'onViewClicked'");
    target.llToolBarAlbumChange = Utils.castView(view, R.id.ll_tool_bar_album_change, "field 'llToolBarAlbumChange'", LinearLayout.class);
    viewToolBarAlbumChange = view;
    // The debouncing listener drops further clicks until the main thread has finished with the
    // current one, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five buttons go to the same onViewClicked, so it must tell them apart by the view's
        // id.
        target.onViewClicked(p0);
      }
    });
    target.rlToolBarAlbum = Utils.findRequiredViewAsType(source, R.id.rl_tool_bar_album, "field 'rlToolBarAlbum'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_full_screen_preview, "field 'ivFullScreenPreview' and method 'onViewClicked'");
    target.ivFullScreenPreview = Utils.castView(view, R.id.iv_full_screen_preview, "field 'ivFullScreenPreview'", ImageView.class);
    viewFullScreenPreview = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivAlbumEditPreview = Utils.findRequiredViewAsType(source, R.id.iv_album_edit_preview, "field 'ivAlbumEditPreview'", PhotoView.class);
    target.rlAlbumEditPreview = Utils.findRequiredViewAsType(source, R.id.rl_album_edit_preview, "field 'rlAlbumEditPreview'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_tool_bar_left_arrow, "field 'ivToolBarLeftArrow' and method 'onViewClicked'");
    target.ivToolBarLeftArrow = Utils.castView(view, R.id.iv_tool_bar_left_arrow, "field 'ivToolBarLeftArrow'", ImageView.class);
    viewToolBarLeftArrow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_toolbar_ok, "field 'tvToolbarOk' and method 'onViewClicked'");
    target.tvToolbarOk = Utils.castView(view, R.id.tv_toolbar_ok, "field 'tvToolbarOk'", TextView.class);
    viewToolbarOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // mask and bottomHolder need no cast, so they are bound as plain View.
    target.mask = Utils.findRequiredView(source, R.id.mask, "field 'mask'");
    target.bottomHolder = Utils.findRequiredView(source, R.id.bottom_holder, "field 'bottomHolder'");
    // The field rlAlbumHeader is bound to the layout_photo_preview id.
    target.rlAlbumHeader = Utils.findRequiredViewAsType(source, R.id.layout_photo_preview, "field 'rlAlbumHeader'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_full_download, "field 'ivFullDownload' and method 'onViewClicked'");
    target.ivFullDownload = Utils.castView(view, R.id.iv_full_download, "field 'ivFullDownload'", ImageView.class);
    viewFullDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MainAlbumEditFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields leaves the fragment holding no views of the released layout.
    target.rvPhotoList = null;
    target.tvCurrentDir = null;
    target.llToolBarAlbumChange = null;
    target.rlToolBarAlbum = null;
    target.ivFullScreenPreview = null;
    target.ivAlbumEditPreview = null;
    target.rlAlbumEditPreview = null;
    target.ivToolBarLeftArrow = null;
    target.tvToolbarOk = null;
    target.mask = null;
    target.bottomHolder = null;
    target.rlAlbumHeader = null;
    target.ivFullDownload = null;

    // Removing each listener drops the anonymous listener, which holds a reference to the
    // fragment.
    viewToolBarAlbumChange.setOnClickListener(null);
    viewToolBarAlbumChange = null;
    viewFullScreenPreview.setOnClickListener(null);
    viewFullScreenPreview = null;
    viewToolBarLeftArrow.setOnClickListener(null);
    viewToolBarLeftArrow = null;
    viewToolbarOk.setOnClickListener(null);
    viewToolbarOk = null;
    viewFullDownload.setOnClickListener(null);
    viewFullDownload = null;
  }
}
