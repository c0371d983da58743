/*
 * Sets the fragment's four view fields from its inflated layout and later clears them. The
 * constructor fills the fields, and unbind nulls them so the fragment stops referencing a
 * destroyed view hierarchy.
 */
package com.talvotro.welove.mvp.maincover.notification.lovetrace;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;
import com.talvotro.welove.views.loading.WeloveLoadingView;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

/**
 * Binds the fragment's four views. All are required ids in fragment_main_love_trace.
 */
public class LoveTraceFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; null marks the bindings as already cleared.
   */
  private LoveTraceFragment target;

  @UiThread
  public LoveTraceFragment_ViewBinding(LoveTraceFragment target, View source) {
    this.target = target;

    // Each lookup also casts to the declared type, so a view of another class under this id fails
    // here at bind time rather than at first use.
    target.rvMainLoveTrace = Utils.findRequiredViewAsType(source, R.id.rv_main_love_trace, "field 'rvMainLoveTrace'", WeloveXRecyclerView.class);
    target.weloveLoadingView = Utils.findRequiredViewAsType(source, R.id.welove_loading_view, "field 'weloveLoadingView'", WeloveLoadingView.class);
    target.ivBackTop = Utils.findRequiredViewAsType(source, R.id.iv_back_top, "field 'ivBackTop'", ImageView.class);
    target.timelineLine = Utils.findRequiredViewAsType(source, R.id.timeline_line, "field 'timelineLine'", ImageView.class);
  }

  /**
   * Called from onDestroyView. Afterwards the fragment's view fields are null, and calling it
   * twice throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    LoveTraceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared first, while the local copy still reaches the view fields below.
    this.target = null;

    target.rvMainLoveTrace = null;
    target.weloveLoadingView = null;
    target.ivBackTop = null;
    target.timelineLine = null;
  }
}
