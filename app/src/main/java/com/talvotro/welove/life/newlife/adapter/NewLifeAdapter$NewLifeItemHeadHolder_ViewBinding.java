/*
 * Connects NewLifeAdapter.NewLifeItemHeadHolder to the header row's views: the constructor stores
 * seven views found under source in the holder's fields, and unbind sets them back to null, once.
 * It uses the same ids as the feed list fragment's binding but looks them up only inside the view
 * passed in, so the two never share views.
 */
package com.talvotro.welove.life.newlife.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Hand-written ButterKnife binding of NewLifeAdapter.NewLifeItemHeadHolder: its 7 view fields by id. unbind may be
 * called only once.
 */
public class NewLifeAdapter$NewLifeItemHeadHolder_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; unbind checks this to refuse a second call.
   */
  private NewLifeAdapter.NewLifeItemHeadHolder target;

  public NewLifeAdapter$NewLifeItemHeadHolder_ViewBinding(NewLifeAdapter.NewLifeItemHeadHolder target, View source) {
    this.target = target;

    // Each required lookup throws IllegalStateException, quoting the field text, on a missing id
    // or a wrong view class; the lookups are independent, so their order carries no meaning.
    target.tvFeedAll = Utils.findRequiredViewAsType(source, R.id.tv_feed_all, "field 'tvFeedAll'", TextView.class);
    target.tvFeedNew = Utils.findRequiredViewAsType(source, R.id.tv_feed_new, "field 'tvFeedNew'", TextView.class);
    target.tvFeedGood = Utils.findRequiredViewAsType(source, R.id.tv_feed_good, "field 'tvFeedGood'", TextView.class);
    target.rlFeedAll = Utils.findRequiredViewAsType(source, R.id.rl_feed_all, "field 'rlFeedAll'", RelativeLayout.class);
    target.rlFeedNew = Utils.findRequiredViewAsType(source, R.id.rl_feed_new, "field 'rlFeedNew'", RelativeLayout.class);
    target.rlFeedGood = Utils.findRequiredViewAsType(source, R.id.rl_feed_good, "field 'rlFeedGood'", RelativeLayout.class);
    target.llHeadLayout = Utils.findRequiredViewAsType(source, R.id.ll_head_layout, "field 'llHeadLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    NewLifeAdapter.NewLifeItemHeadHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFeedAll = null;
    target.tvFeedNew = null;
    target.tvFeedGood = null;
    target.rlFeedAll = null;
    target.rlFeedNew = null;
    target.rlFeedGood = null;
    target.llHeadLayout = null;
  }
}
