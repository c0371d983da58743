/*
 * Binds the picker activity's title strip, ViewPager and close icon to its fields, and sends taps
 * on the close icon to onViewClicked, which finishes the activity. The close view is kept in its
 * own field so that unbind can remove its listener after clearing the target's fields. A second
 * unbind throws IllegalStateException.
 */
package com.talvotro.welove.views.imagePicker;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvotro.welove.R;
import com.talvotro.welove.widget.flexindicator.ViewPagerTitle;

public class PickPhotoOrVideoActivity_ViewBinding implements Unbinder {
  private PickPhotoOrVideoActivity target;

  private View viewTimelineTitleClose;

  @UiThread
  public PickPhotoOrVideoActivity_ViewBinding(final PickPhotoOrVideoActivity target, View source) {
    this.target = target;

    View view;
    target.vptPickPhotoVideo = Utils.findRequiredViewAsType(source, R.id.vpt_pick_photo_video, "field 'vptPickPhotoVideo'", ViewPagerTitle.class);
    target.vpContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'vpContainer'", ViewPager.class);
    // The description names both the field and the click method, for the error raised when the
    // view is missing.
    view = Utils.findRequiredView(source, R.id.iv_timeline_title_close, "field 'ivTimelineTitleClose' and method 'onViewClicked'");
    target.ivTimelineTitleClose = Utils.castView(view, R.id.iv_timeline_title_close, "field 'ivTimelineTitleClose'", ImageView.class);
    viewTimelineTitleClose = view;
    // The debouncing listener suppresses rapid repeat taps, so finish is not triggered twice by
    // one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PickPhotoOrVideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vptPickPhotoVideo = null;
    target.vpContainer = null;
    target.ivTimelineTitleClose = null;

    // The listener captures target, so it is removed to stop the view from keeping the activity
    // reachable.
    viewTimelineTitleClose.setOnClickListener(null);
    viewTimelineTitleClose = null;
  }
}
