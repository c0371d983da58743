package com.talvotro.welove.wish;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;
import com.talvotro.welove.widget.flexindicator.ViewPagerTitle;

/**
 * Binds the wish list's view fields to its layout; each view is required, so a missing id fails
 * at bind time.
 */
public class WishListActivity_ViewBinding implements Unbinder {

    private WishListActivity activity;

    public WishListActivity_ViewBinding(WishListActivity activity, View view) {
        this.activity = activity;
        activity.mainContent = Utils.findRequiredViewAsType(view, R.id.main_content, "field 'mainContent'", RelativeLayout.class);
        activity.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        activity.ivBack = Utils.findRequiredViewAsType(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        activity.rlBack = Utils.findRequiredViewAsType(view, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
        activity.tvTitle = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
        activity.wishFragmentContainer = Utils.findRequiredViewAsType(view, R.id.wish_fragment_container, "field 'wishFragmentContainer'", ViewPager.class);
        activity.vptWish = Utils.findRequiredViewAsType(view, R.id.vpt_wish, "field 'vptWish'", ViewPagerTitle.class);
    }

    @Override
    public void unbind() {
        WishListActivity target = activity;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        activity = null;

        target.mainContent = null;
        target.toolbar = null;
        target.ivBack = null;
        target.rlBack = null;
        target.tvTitle = null;
        target.wishFragmentContainer = null;
        target.vptWish = null;
    }
}
