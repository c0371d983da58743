/*
 * Attaches three views found under a root view to a MainCoverActivity's fields and later clears
 * them. findRequiredViewAsType throws when an id is missing or its view has the wrong type, and
 * unbind sets each field to null.
 */
package com.talvotro.welove.mvp.maincover;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;
import com.talvotro.welove.mvp.maincover.base.ViewPagerCompator;

public class MainCoverActivity_ViewBinding implements Unbinder {
  private MainCoverActivity target;

  public MainCoverActivity_ViewBinding(MainCoverActivity target, View source) {
    this.target = target;

    target.vpMain = Utils.findRequiredViewAsType(source, R.id.vp_main, "field 'vpMain'", ViewPagerCompator.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", FrameLayout.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MainCoverActivity target = this.target;
    // The target is cleared right after this check, so a second unbind throws instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpMain = null;
    target.content = null;
    target.container = null;
  }
}
