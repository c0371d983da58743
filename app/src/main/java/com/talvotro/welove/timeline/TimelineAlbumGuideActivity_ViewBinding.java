/*
 * Connects TimelineAlbumGuideActivity to its layout. The constructor finds the three required
 * views in source, casts them and stores them in the activity's fields, and gives each one a
 * debouncing click listener that forwards to onViewClicked. It keeps its own references to those
 * views so that unbind can remove the listeners. unbind clears both the activity fields and these
 * references, and it may be called only once.
 */
package com.talvotro.welove.timeline;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class TimelineAlbumGuideActivity_ViewBinding implements Unbinder {
  private TimelineAlbumGuideActivity target;

  private View viewAlbumGuideDialog;

  private View viewAlbumGuideDialogBottomClose;

  private View viewAlbumGuide;

  @UiThread
  public TimelineAlbumGuideActivity_ViewBinding(final TimelineAlbumGuideActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description if the id is missing from source, and
    // castView reports a view of the wrong type in the same way.
    view = Utils.findRequiredView(source, R.id.iv_album_guide_dialog, "field 'ivAlbumGuideDialog' and method 'onViewClicked'");
    target.ivAlbumGuideDialog = Utils.castView(view, R.id.iv_album_guide_dialog, "field 'ivAlbumGuideDialog'", ImageView.class);
    viewAlbumGuideDialog = view;
    // DebouncingOnClickListener ignores clicks that follow one another too quickly, so a rapid
    // double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_album_guide_dialog_bottom_close, "field 'ivAlbumGuideDialogBottomClose' and method 'onViewClicked'");
    target.ivAlbumGuideDialogBottomClose = Utils.castView(view, R.id.iv_album_guide_dialog_bottom_close, "field 'ivAlbumGuideDialogBottomClose'", ImageView.class);
    viewAlbumGuideDialogBottomClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_album_guide, "field 'rlAlbumGuide' and method 'onViewClicked'");
    target.rlAlbumGuide = Utils.castView(view, R.id.rl_album_guide, "field 'rlAlbumGuide'", RelativeLayout.class);
    viewAlbumGuide = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TimelineAlbumGuideActivity target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAlbumGuideDialog = null;
    target.ivAlbumGuideDialogBottomClose = null;
    target.rlAlbumGuide = null;

    // Listeners are removed through the kept references, since the activity fields were already
    // nulled above.
    viewAlbumGuideDialog.setOnClickListener(null);
    viewAlbumGuideDialog = null;
    viewAlbumGuideDialogBottomClose.setOnClickListener(null);
    viewAlbumGuideDialogBottomClose = null;
    viewAlbumGuide.setOnClickListener(null);
    viewAlbumGuide = null;
  }
}
