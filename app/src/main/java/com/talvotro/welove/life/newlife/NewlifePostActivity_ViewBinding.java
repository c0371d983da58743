/*
 * Connects the view fields of NewlifePostActivity to the views under the given source and routes
 * clicks on the long-press guide image to the activity's onViewClicked. Every field is looked up
 * as a required view, so a missing id or a wrong class fails at once. The guide view is fetched
 * once, cast for its field and also kept in longPressGuideView so that unbind can remove its
 * listener. unbind nulls every field, detaches that listener and throws IllegalStateException when
 * it is called a second time.
 */
package com.talvotro.welove.life.newlife;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvotro.welove.R;
import com.talvotro.welove.views.flexibleinputbar.widget.XhsEmoticonsKeyBoardNew;
import com.talvotro.welove.views.home.ChatEditText;

public class NewlifePostActivity_ViewBinding implements Unbinder {
  private NewlifePostActivity target;

  /**
   * Held only so that unbind can clear the click listener; it is nulled there.
   */
  private View longPressGuideView;

  public NewlifePostActivity_ViewBinding(final NewlifePostActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbarLayout'", RelativeLayout.class);
    target.rvPostImage = Utils.findRequiredViewAsType(source, R.id.rv_post_image, "field 'rvPostImage'", RecyclerView.class);
    // Looked up as a plain View first, so the same object serves as both the typed field and the
    // click source.
    view = Utils.findRequiredView(source, R.id.iv_long_press_guide, "field 'ivLongPressGuide' and method 'onViewClicked'");
    target.ivLongPressGuide = Utils.castView(view, R.id.iv_long_press_guide, "field 'ivLongPressGuide'", ImageView.class);
    longPressGuideView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so onViewClicked runs once per burst
    // and receives the clicked view unchanged.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.rlLongPressGuide = Utils.findRequiredViewAsType(source, R.id.rl_long_press_guide, "field 'rlLongPressGuide'", RelativeLayout.class);
    target.feedContent = Utils.findRequiredViewAsType(source, R.id.feed_content, "field 'feedContent'", ChatEditText.class);
    target.tvFeedTextCount = Utils.findRequiredViewAsType(source, R.id.tv_feed_text_count, "field 'tvFeedTextCount'", TextView.class);
    target.feedTextCardview = Utils.findRequiredViewAsType(source, R.id.feed_text_cardview, "field 'feedTextCardview'", CardView.class);
    target.ivDeletePhoto = Utils.findRequiredViewAsType(source, R.id.iv_delete_photo, "field 'ivDeletePhoto'", ImageView.class);
    target.tvDeletePhoto = Utils.findRequiredViewAsType(source, R.id.tv_delete_photo, "field 'tvDeletePhoto'", TextView.class);
    target.rlDeletePhoto = Utils.findRequiredViewAsType(source, R.id.rl_delete_photo, "field 'rlDeletePhoto'", RelativeLayout.class);
    target.ekBar = Utils.findRequiredViewAsType(source, R.id.ek_bar, "field 'ekBar'", XhsEmoticonsKeyBoardNew.class);
    target.feedTitle = Utils.findRequiredViewAsType(source, R.id.feed_title, "field 'feedTitle'", ChatEditText.class);
    // viewLine stays a plain View, so no type check is applied to it.
    target.viewLine = Utils.findRequiredView(source, R.id.view_line, "field 'viewLine'");
    target.tvBeforePost = Utils.findRequiredViewAsType(source, R.id.tv_before_post, "field 'tvBeforePost'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
  }

  @Override
  public void unbind() {
    NewlifePostActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.toolbarLayout = null;
    target.rvPostImage = null;
    target.ivLongPressGuide = null;
    target.rlLongPressGuide = null;
    target.feedContent = null;
    target.tvFeedTextCount = null;
    target.feedTextCardview = null;
    target.ivDeletePhoto = null;
    target.tvDeletePhoto = null;
    target.rlDeletePhoto = null;
    target.ekBar = null;
    target.feedTitle = null;
    target.viewLine = null;
    target.tvBeforePost = null;
    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
    target.tvRight = null;

    // The listener captures target, so removing it drops this view's reference to the activity
    // through that listener.
    longPressGuideView.setOnClickListener(null);
    longPressGuideView = null;
  }
}
