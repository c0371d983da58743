/*
 * Finds the item holder's four views by id in the row view and stores them in the holder's fields,
 * then sets them back to null on unbind. The constructor must run first, and unbind works only
 * once per binding.
 */
package com.talvotro.welove.mvp.maincover.album;

import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class ChangeVideoBgFragment$ChangeVideoBgAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind. Null afterwards marks the binding as cleared.
   */
  private ChangeVideoBgFragment.ChangeVideoBgAdapter.ItemViewHolder target;

  public ChangeVideoBgFragment$ChangeVideoBgAdapter$ItemViewHolder_ViewBinding(ChangeVideoBgFragment.ChangeVideoBgAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent or the view has a
    // different type.
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
    target.cvItem = Utils.findRequiredViewAsType(source, R.id.cv_item, "field 'cvItem'", CardView.class);
    target.ivSelectedBg = Utils.findRequiredViewAsType(source, R.id.iv_selected_bg, "field 'ivSelectedBg'", ImageView.class);
    target.ivSelectedIcon = Utils.findRequiredViewAsType(source, R.id.iv_selected_icon, "field 'ivSelectedIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChangeVideoBgFragment.ChangeVideoBgAdapter.ItemViewHolder target = this.target;
    // Calling unbind a second time throws here rather than clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImage = null;
    target.cvItem = null;
    target.ivSelectedBg = null;
    target.ivSelectedIcon = null;
  }
}
