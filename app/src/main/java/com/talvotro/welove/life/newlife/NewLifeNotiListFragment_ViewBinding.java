/*
 * Fills NewLifeNotiListFragment's rvReplyNotiList from its layout on construction and sets it to
 * null on unbind.
 */
package com.talvotro.welove.life.newlife;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

/**
 * Hand-written ButterKnife binding of NewLifeNotiListFragment: its list view (rv_reply_noti_list). unbind may be called only
 * once.
 */
public class NewLifeNotiListFragment_ViewBinding implements Unbinder {
  private NewLifeNotiListFragment target;

  public NewLifeNotiListFragment_ViewBinding(NewLifeNotiListFragment target, View source) {
    this.target = target;

    // source must contain rv_reply_noti_list as a WeloveXRecyclerView; otherwise
    // IllegalStateException is thrown and the field stays unset.
    target.rvReplyNotiList = Utils.findRequiredViewAsType(source, R.id.rv_reply_noti_list, "field 'rvReplyNotiList'", WeloveXRecyclerView.class);
  }

  @Override
  public void unbind() {
    NewLifeNotiListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment must not touch rvReplyNotiList until it is bound again.
    target.rvReplyNotiList = null;
  }
}
