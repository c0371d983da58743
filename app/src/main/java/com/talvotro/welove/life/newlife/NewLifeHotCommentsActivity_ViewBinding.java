/*
 * Assigns the view fields of NewLifeHotCommentsActivity from views looked up by id under a root
 * view, and clears them again. It covers the toolbar and its layout, the comment list, the
 * scroll-to-top button, the back views and the title. findRequiredViewAsType throws when a view is
 * missing or has another type, so the layout must contain all seven ids. unbind clears the fields
 * and the target reference, so calling it a second time throws IllegalStateException.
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
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

public class NewLifeHotCommentsActivity_ViewBinding implements Unbinder {
    private NewLifeHotCommentsActivity target;

    public NewLifeHotCommentsActivity_ViewBinding(NewLifeHotCommentsActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbarLayout'", RelativeLayout.class);
        target.rvCommentList = Utils.findRequiredViewAsType(source, R.id.rv_comment_list, "field 'rvCommentList'", WeloveXRecyclerView.class);
        target.ivToTop = Utils.findRequiredViewAsType(source, R.id.iv_to_top, "field 'ivToTop'", ImageView.class);
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        NewLifeHotCommentsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is dropped before the fields are cleared, which is why a repeated unbind
        // fails at the null check above.
        this.target = null;

        target.toolbar = null;
        target.toolbarLayout = null;
        target.rvCommentList = null;
        target.ivToTop = null;
        target.ivBack = null;
        target.rlBack = null;
        target.tvTitle = null;
    }
}
