/*
 * Binds the comment screen's toolbar, toolbar layout, reply list, scroll-to-top button, back and
 * title views and emoticon keyboard bar to the fields of NewLifeCommentActivity. Each lookup fails
 * at bind time if the id is missing or the view has a different type than the field expects.
 * unbind nulls the stored target first and then each field, so calling it twice throws, and the
 * views can be released while the activity object still exists. No click handlers are attached by
 * this binding.
 */
package com.talvotro.welove.life.newlife;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;
import com.talvotro.welove.views.flexibleinputbar.widget.XhsEmoticonsKeyBoardNew;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

public class NewLifeCommentActivity_ViewBinding implements Unbinder {

    private NewLifeCommentActivity target;

    public NewLifeCommentActivity_ViewBinding(NewLifeCommentActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'",
                Toolbar.class);
        target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout,
                "field 'toolbarLayout'", RelativeLayout.class);
        // The reply list and the keyboard bar use the app's own widget classes, so the layout must
        // declare those exact types for the cast to succeed.
        target.rvCommentReplyList = Utils.findRequiredViewAsType(source, R.id.rv_comment_reply_list,
                "field 'rvCommentReplyList'", WeloveXRecyclerView.class);
        target.ivToTop = Utils.findRequiredViewAsType(source, R.id.iv_to_top, "field 'ivToTop'",
                ImageView.class);
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'",
                ImageView.class);
        target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'",
                RelativeLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'",
                TextView.class);
        target.ekBar = Utils.findRequiredViewAsType(source, R.id.ek_bar, "field 'ekBar'",
                XhsEmoticonsKeyBoardNew.class);
    }

    @Override
    public void unbind() {
        NewLifeCommentActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.toolbarLayout = null;
        target.rvCommentReplyList = null;
        target.ivToTop = null;
        target.ivBack = null;
        target.rlBack = null;
        target.tvTitle = null;
        target.ekBar = null;
    }
}
