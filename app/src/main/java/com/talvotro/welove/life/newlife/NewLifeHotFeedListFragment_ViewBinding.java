/*
 * Fills NewLifeHotFeedListFragment's rvNewLife from its layout in the constructor and sets it back
 * to null in unbind.
 */
package com.talvotro.welove.life.newlife;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

/**
 * Hand-written ButterKnife binding of NewLifeHotFeedListFragment: its list view (rv_new_life). unbind may be called only
 * once.
 */
public class NewLifeHotFeedListFragment_ViewBinding implements Unbinder {
  private NewLifeHotFeedListFragment target;

  public NewLifeHotFeedListFragment_ViewBinding(NewLifeHotFeedListFragment target, View source) {
    this.target = target;

    // Throws IllegalStateException naming field 'rvNewLife' when rv_new_life is missing from
    // source or is not a WeloveXRecyclerView.
    target.rvNewLife = Utils.findRequiredViewAsType(source, R.id.rv_new_life, "field 'rvNewLife'", WeloveXRecyclerView.class);
  }

  @Override
  public void unbind() {
    NewLifeHotFeedListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field, so a second call fails at the null check above.
    this.target = null;

    target.rvNewLife = null;
  }
}
