/*
 * Sets WishDetailActivity's five view fields from a given root view, and clears them again on
 * unbind.
 */
package com.talvotro.welove.wish;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.talvotro.welove.R;

public class WishDetailActivity_ViewBinding implements Unbinder{

    private WishDetailActivity activity;

    public WishDetailActivity_ViewBinding(WishDetailActivity activity,View view){
        this.activity = activity;
        // Each lookup throws if the id is missing or the view has another type, and the quoted
        // field name goes into that message.
        activity.ivBack = Utils.findRequiredViewAsType(view,R.id.iv_back,"field 'ivBack'",ImageView.class);
        activity.rlBack = Utils.findRequiredViewAsType(view,R.id.rl_back,"field 'rlBack'",RelativeLayout.class);
        activity.tvTitle = Utils.findRequiredViewAsType(view,R.id.tv_title,"field 'tvTitle'",TextView.class);
        activity.toolbar = Utils.findRequiredViewAsType(view,R.id.toolbar,"field 'toolbar'",Toolbar.class);
        activity.recyclerView = Utils.findRequiredViewAsType(view,R.id.xrecyclerView,"field 'recyclerView'", XRecyclerView.class);
    }
    @Override
    public void unbind(){
        WishDetailActivity target = activity;
        // A second unbind throws, because the first call nulls the activity reference. The view
        // fields are nulled so the activity no longer holds those views.
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        activity = null;

        target.ivBack = null;
        target.rlBack = null;
        target.tvTitle = null;
        target.toolbar = null;
        target.recyclerView = null;
    }
}
