/*
 * Binds NewLifeEditSelectedImageActivity's view fields to its layout. The constructor takes the
 * activity and the root view, finds seven views by id, checks each one's type and stores it on the
 * activity. unbind sets the same seven fields back to null. source must already hold the inflated
 * layout, since every lookup is required.
 */
package com.talvotro.welove.life.newlife;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

/**
 * Assigns the view fields of NewLifeEditSelectedImageActivity (toolbar, delete button, pager) from views looked up by id, and clears them again.
 */
public class NewLifeEditSelectedImageActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind, which then sets this to null.
     */
    private NewLifeEditSelectedImageActivity target;

    public NewLifeEditSelectedImageActivity_ViewBinding(NewLifeEditSelectedImageActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent from source or the view is not of the
        // given class. The string names the field in that error.
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.ivTitleImg1 = Utils.findRequiredViewAsType(source, R.id.iv_title_img1, "field 'ivTitleImg1'", ImageView.class);
        target.rlImg = Utils.findRequiredViewAsType(source, R.id.rl_img, "field 'rlImg'", RelativeLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        NewLifeEditSelectedImageActivity target = this.target;
        // Calling unbind a second time throws, because target was already set to null by the first
        // call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the views be collected with the layout, even while the activity
        // object lives on.
        target.ivBack = null;
        target.rlBack = null;
        target.tvTitle = null;
        target.toolbar = null;
        target.ivTitleImg1 = null;
        target.rlImg = null;
        target.viewPager = null;
    }
}
