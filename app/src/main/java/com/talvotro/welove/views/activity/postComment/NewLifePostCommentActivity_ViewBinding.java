/*
 * Binds and releases the view fields of NewLifePostCommentActivity. The constructor looks up each
 * view by id under the given root and casts it to the field's type. unbind clears the target
 * reference and every field so the activity holds no views after teardown.
 */
package com.talvotro.welove.views.activity.postComment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;
import com.talvotro.welove.views.flexibleinputbar.widget.XhsEmoticonsKeyBoardNew;
import com.talvotro.welove.views.home.ChatEditText;

public class NewLifePostCommentActivity_ViewBinding implements Unbinder {
  private NewLifePostCommentActivity target;

  /**
   * Each lookup is required: a missing id or a view of the wrong type fails here, naming the
   * quoted field in the error, instead of leaving a null field.
   */
  public NewLifePostCommentActivity_ViewBinding(NewLifePostCommentActivity target, View view) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(view, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarLayout = Utils.findRequiredViewAsType(view, R.id.toolbar_layout, "field 'toolbarLayout'", RelativeLayout.class);
    target.commentText = Utils.findRequiredViewAsType(view, R.id.comment_text, "field 'commentText'", ChatEditText.class);
    target.commentTextCount = Utils.findRequiredViewAsType(view, R.id.comment_text_count, "field 'commentTextCount'", TextView.class);
    target.ekBar = Utils.findRequiredViewAsType(view, R.id.ek_bar, "field 'ekBar'", XhsEmoticonsKeyBoardNew.class);
    target.tvRight = Utils.findRequiredViewAsType(view, R.id.tv_right, "field 'tvRight'", TextView.class);
  }

  @Override
  public void unbind() {
    NewLifePostCommentActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
    target.toolbar = null;
    target.toolbarLayout = null;
    target.commentText = null;
    target.commentTextCount = null;
    target.ekBar = null;
    target.tvRight = null;
  }
}
