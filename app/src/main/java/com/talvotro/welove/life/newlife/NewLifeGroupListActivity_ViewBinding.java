/*
 * Assigns the view fields of NewLifeGroupListActivity from views looked up by id under a root
 * view, and clears them again. findRequiredViewAsType throws when a view is missing or has another
 * type, so the layout must contain all five ids. unbind clears every field and the target
 * reference, so calling it a second time throws IllegalStateException.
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

public class NewLifeGroupListActivity_ViewBinding implements Unbinder {
    private NewLifeGroupListActivity target;

    public NewLifeGroupListActivity_ViewBinding(NewLifeGroupListActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.rvLifeGroupList = Utils.findRequiredViewAsType(source, R.id.rv_life_group_list, "field 'rvLifeGroupList'", WeloveXRecyclerView.class);
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        NewLifeGroupListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first is what makes a repeated unbind fail at the null check above.
        this.target = null;

        target.toolbar = null;
        target.rvLifeGroupList = null;
        target.ivBack = null;
        target.rlBack = null;
        target.tvTitle = null;
    }
}
