/*
 * Fills the title field of a top-item row holder from the row's view and clears it again in
 * unbind. The binding keeps the holder only until that call, and a second call fails.
 */
package com.talvotro.welove.life.newlife.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;
import android.widget.TextView;

/**
 * Hand-written ButterKnife binding of NewLifeAdapter.NewLifeTopItemHolder: its 1 view fields by id. unbind may be
 * called only once.
 */
public class NewLifeAdapter$NewLifeTopItemHolder_ViewBinding implements Unbinder {
  private NewLifeAdapter.NewLifeTopItemHolder target;

  public NewLifeAdapter$NewLifeTopItemHolder_ViewBinding(NewLifeAdapter.NewLifeTopItemHolder target, View source) {
    this.target = target;

    // Throws if the row's layout has no view with this id, or if that view is not a TextView. The
    // quoted field name is used in the error text.
    target.tvTopFeedItemTitle = Utils.findRequiredViewAsType(source, R.id.tv_top_feed_item_title, "field 'tvTopFeedItemTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    NewLifeAdapter.NewLifeTopItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTopFeedItemTitle = null;
  }
}
