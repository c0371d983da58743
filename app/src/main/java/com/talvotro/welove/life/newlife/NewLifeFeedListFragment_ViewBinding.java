/*
 * Connects NewLifeFeedListFragment to the views of its inflated layout: the constructor looks up
 * each of the eight ids inside source and stores the view, cast to its declared class, in the
 * fragment's field, and unbind later sets those fields back to null. The binding keeps the
 * fragment in target only between those two calls.
 */
package com.talvotro.welove.life.newlife;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

/**
 * Hand-written ButterKnife binding of NewLifeFeedListFragment: its 8 view fields by id. unbind may be
 * called only once.
 */
public class NewLifeFeedListFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null here is what makes a second unbind throw.
   */
  private NewLifeFeedListFragment target;

  public NewLifeFeedListFragment_ViewBinding(NewLifeFeedListFragment target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException, with the quoted field text in its message, when
    // the id is absent from source or the view is not of the given class; a throw partway leaves
    // the earlier fields already set.
    target.tvFeedAll = Utils.findRequiredViewAsType(source, R.id.tv_feed_all, "field 'tvFeedAll'", TextView.class);
    target.rlFeedAll = Utils.findRequiredViewAsType(source, R.id.rl_feed_all, "field 'rlFeedAll'", RelativeLayout.class);
    target.tvFeedGood = Utils.findRequiredViewAsType(source, R.id.tv_feed_good, "field 'tvFeedGood'", TextView.class);
    target.rlFeedGood = Utils.findRequiredViewAsType(source, R.id.rl_feed_good, "field 'rlFeedGood'", RelativeLayout.class);
    target.tvFeedNew = Utils.findRequiredViewAsType(source, R.id.tv_feed_new, "field 'tvFeedNew'", TextView.class);
    target.rlFeedNew = Utils.findRequiredViewAsType(source, R.id.rl_feed_new, "field 'rlFeedNew'", RelativeLayout.class);
    target.rvNewLife = Utils.findRequiredViewAsType(source, R.id.rv_new_life, "field 'rvNewLife'", WeloveXRecyclerView.class);
    target.llHeadLayout = Utils.findRequiredViewAsType(source, R.id.ll_head_layout, "field 'llHeadLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    NewLifeFeedListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFeedAll = null;
    target.rlFeedAll = null;
    target.tvFeedGood = null;
    target.rlFeedGood = null;
    target.tvFeedNew = null;
    target.rlFeedNew = null;
    target.rvNewLife = null;
    target.llHeadLayout = null;
  }
}
