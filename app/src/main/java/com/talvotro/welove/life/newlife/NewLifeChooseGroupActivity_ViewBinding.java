/*
 * Binds the group chooser's toolbar, group list, OK button and back and title views to its fields
 * by id, checking each view's type, and unbind clears them again. The target is held between the
 * two calls and nulled first in unbind, so a second unbind throws. No click listeners are attached
 * here; the activity sets its own.
 */
package com.talvotro.welove.life.newlife;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class NewLifeChooseGroupActivity_ViewBinding implements Unbinder {

    private NewLifeChooseGroupActivity target;

    public NewLifeChooseGroupActivity_ViewBinding(NewLifeChooseGroupActivity target,
            View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'",
                Toolbar.class);
        target.rvLifeGroupList = Utils.findRequiredViewAsType(source, R.id.rv_life_group_list,
                "field 'rvLifeGroupList'", RecyclerView.class);
        target.tvOk = Utils.findRequiredViewAsType(source, R.id.tv_ok, "field 'tvOk'",
                TextView.class);
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'",
                ImageView.class);
        target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'",
                RelativeLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'",
                TextView.class);
    }

    @Override
    public void unbind() {
        NewLifeChooseGroupActivity target = this.target;
        // A null target means unbind already ran, so the call fails at once instead of clearing
        // fields a second time.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.rvLifeGroupList = null;
        target.tvOk = null;
        target.ivBack = null;
        target.rlBack = null;
        target.tvTitle = null;
    }
}
