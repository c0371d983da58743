/*
 * Ties the header row holder of the feed adapter to eight views of its layout: two labels each
 * paired with a plain View, an arrow image, a sort label and its container. The constructor,
 * annotated for the UI thread, either fills them all or throws. unbind nulls them and fails if
 * called again.
 */
package com.talvotro.welove.life.newlife.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

/** ButterKnife binding for NewLifeFeedAdapter.HeadViewHolder (the comment list's header row). */
public class NewLifeFeedAdapter$HeadViewHolder_ViewBinding implements Unbinder {
  private NewLifeFeedAdapter.HeadViewHolder target;

  @UiThread
  public NewLifeFeedAdapter$HeadViewHolder_ViewBinding(NewLifeFeedAdapter.HeadViewHolder target,
      View source) {
    this.target = target;

    target.rlLifeCommentHead = Utils.findRequiredViewAsType(source, R.id.rl_life_comment_head, "field 'rlLifeCommentHead'", RelativeLayout.class);
    target.tvFeedAll = Utils.findRequiredViewAsType(source, R.id.tv_feed_all, "field 'tvFeedAll'", TextView.class);
    // Bound with findRequiredView, so this view may be of any type and only a missing id throws.
    target.viewAllSelected = Utils.findRequiredView(source, R.id.view_all_selected, "field 'viewAllSelected'");
    target.tvFeedAuthor = Utils.findRequiredViewAsType(source, R.id.tv_feed_author, "field 'tvFeedAuthor'", TextView.class);
    target.viewAuthorSelected = Utils.findRequiredView(source, R.id.view_author_selected, "field 'viewAuthorSelected'");
    target.lifeFeedItemArrows = Utils.findRequiredViewAsType(source, R.id.life_feed_item_arrows, "field 'lifeFeedItemArrows'", ImageView.class);
    target.tvChooseSort = Utils.findRequiredViewAsType(source, R.id.tv_choose_sort, "field 'tvChooseSort'", TextView.class);
    // The sort label's container must be a LinearLayout; the cast fails if the layout uses another
    // type.
    target.llChooseSort = Utils.findRequiredViewAsType(source, R.id.ll_choose_sort, "field 'llChooseSort'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewLifeFeedAdapter.HeadViewHolder target = this.target;
    // The first unbind clears this.target, so any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls all eight fields set by the constructor.
    target.rlLifeCommentHead = null;
    target.tvFeedAll = null;
    target.viewAllSelected = null;
    target.tvFeedAuthor = null;
    target.viewAuthorSelected = null;
    target.lifeFeedItemArrows = null;
    target.tvChooseSort = null;
    target.llChooseSort = null;
  }
}
