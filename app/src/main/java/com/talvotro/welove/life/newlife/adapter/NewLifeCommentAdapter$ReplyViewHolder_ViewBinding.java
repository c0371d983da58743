/*
 * Ties a comment-reply row holder to five views of its layout by id, then nulls them in unbind.
 * The constructor is annotated for the UI thread.
 */
package com.talvotro.welove.life.newlife.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;
import com.talvotro.welove.views.text.WeloveTextView;

/** ButterKnife binding for NewLifeCommentAdapter.ReplyViewHolder (one reply row). */
public class NewLifeCommentAdapter$ReplyViewHolder_ViewBinding implements Unbinder {
  private NewLifeCommentAdapter.ReplyViewHolder target;

  @UiThread
  public NewLifeCommentAdapter$ReplyViewHolder_ViewBinding(NewLifeCommentAdapter.ReplyViewHolder target,
      View source) {
    this.target = target;

    target.tvUsernameContent = Utils.findRequiredViewAsType(source, R.id.tv_username_content, "field 'tvUsernameContent'", WeloveTextView.class);
    // The dividers are bound as plain View with findRequiredView, so any view type under these ids
    // is accepted and only a missing id throws.
    target.topDivider = Utils.findRequiredView(source, R.id.top_divider, "field 'topDivider'");
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.rlTexts = Utils.findRequiredViewAsType(source, R.id.rl_texts, "field 'rlTexts'", RelativeLayout.class);
    target.bottomDivider = Utils.findRequiredView(source, R.id.bottom_divider, "field 'bottomDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NewLifeCommentAdapter.ReplyViewHolder target = this.target;
    // A second unbind finds this.target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvUsernameContent = null;
    target.topDivider = null;
    target.tvTime = null;
    target.rlTexts = null;
    target.bottomDivider = null;
  }
}
