/*
 * Wires the views of NewLifeActivity's layout into its fields and routes clicks on three of them
 * to its single onViewClicked handler. The constructor looks up each view by id in the given root,
 * casts it to the declared widget type and stores it on the target. unbind reverses this by
 * nulling those fields and removing the three click listeners. The binding holds the target
 * between the two calls, so unbind can run at most once and only after construction, and the
 * activity should not use the bound fields after it.
 */
package com.talvotro.welove.life.newlife;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.talvotro.welove.R;

public class NewLifeActivity_ViewBinding implements Unbinder {

    /**
     * Set in the constructor and cleared by unbind; a null here is how unbind tells that the
     * bindings are already gone.
     */
    private NewLifeActivity target;
    /**
     * The close, notification-button and user-center views are kept only so unbind can detach the
     * click listeners set on them.
     */
    private View ivLifeTitleCloseView;
    private View navNotificationBtnView;
    private View userCenterView;

    public NewLifeActivity_ViewBinding(final NewLifeActivity target, View source) {
        this.target = target;

        // The description names both the field and the handler, so a missing id fails with a
        // message pointing at what needed it; the same view is then cast for the field and reused
        // for the listener.
        View view = Utils.findRequiredView(source, R.id.iv_life_title_close,
                "field 'ivLifeTitleClose' and method 'onViewClicked'");
        target.ivLifeTitleClose = Utils.castView(view, R.id.iv_life_title_close,
                "field 'ivLifeTitleClose'", LinearLayout.class);
        ivLifeTitleCloseView = view;
        // A debouncing listener drops repeat taps that arrive in quick succession, so a double tap
        // reaches onViewClicked once; the handler gets the tapped view and must tell the three
        // sources apart itself.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Views with no click handler are looked up and cast in one step, so a layout that gives a
        // different widget type fails here at bind time rather than later in the activity.
        target.abLifeHomeNotificationLayerH = Utils.findRequiredViewAsType(source,
                R.id.ab_life_home_notification_layer_h, "field 'abLifeHomeNotificationLayerH'",
                ImageView.class);
        target.abLifeHomeNotificationLayer0 = Utils.findRequiredViewAsType(source,
                R.id.ab_life_home_notification_layer_0, "field 'abLifeHomeNotificationLayer0'",
                ImageView.class);
        target.abLifeHomeNotificationLayer1 = Utils.findRequiredViewAsType(source,
                R.id.ab_life_home_notification_layer_1, "field 'abLifeHomeNotificationLayer1'",
                ImageView.class);
        target.abLifeHomeNotification = Utils.findRequiredViewAsType(source,
                R.id.ab_life_home_notification, "field 'abLifeHomeNotification'",
                RelativeLayout.class);
        target.abLifeHomeNavNotifyCount = Utils.findRequiredViewAsType(source,
                R.id.ab_life_home_nav_notify_count, "field 'abLifeHomeNavNotifyCount'",
                TextView.class);
        target.abLifeHomeNavNotifyDot = Utils.findRequiredViewAsType(source,
                R.id.ab_life_home_nav_notify_dot, "field 'abLifeHomeNavNotifyDot'",
                ImageView.class);
        // view is reused for each clickable lookup, so its value must be stored in the matching
        // field and listener holder before the next lookup overwrites it.
        view = Utils.findRequiredView(source, R.id.ab_life_home_nav_notification_btn,
                "field 'abLifeHomeNavNotificationBtn' and method 'onViewClicked'");
        target.abLifeHomeNavNotificationBtn = Utils.castView(view,
                R.id.ab_life_home_nav_notification_btn, "field 'abLifeHomeNavNotificationBtn'",
                LinearLayout.class);
        navNotificationBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ab_life_home_user_center,
                "field 'abLifeHomeUserCenter' and method 'onViewClicked'");
        target.abLifeHomeUserCenter = Utils.castView(view, R.id.ab_life_home_user_center,
                "field 'abLifeHomeUserCenter'", LinearLayout.class);
        userCenterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.rlMainNotificationTitle = Utils.findRequiredViewAsType(source,
                R.id.rl_main_notification_title, "field 'rlMainNotificationTitle'",
                RelativeLayout.class);
        target.viewpagerLife = Utils.findRequiredViewAsType(source, R.id.viewpager_life,
                "field 'viewpagerLife'", ViewPager.class);
        target.scrollIndicatorLife = Utils.findRequiredViewAsType(source,
                R.id.scroll_indicator_life, "field 'scrollIndicatorLife'", ScrollIndicatorView.class);
        target.ivGroupList = Utils.findRequiredViewAsType(source, R.id.iv_group_list,
                "field 'ivGroupList'", ImageView.class);
        target.rlGroupList = Utils.findRequiredViewAsType(source, R.id.rl_group_list,
                "field 'rlGroupList'", RelativeLayout.class);
        target.fabPostFeed = Utils.findRequiredViewAsType(source, R.id.fab_post_feed,
                "field 'fabPostFeed'", RelativeLayout.class);
        target.rlRecyclerview = Utils.findRequiredViewAsType(source, R.id.rl_recyclerview,
                "field 'rlRecyclerview'", RelativeLayout.class);
        target.adShowImage = Utils.findRequiredViewAsType(source, R.id.ad_show_image,
                "field 'adShowImage'", ImageView.class);
        target.adShowCloseImg = Utils.findRequiredViewAsType(source, R.id.ad_show_close_img,
                "field 'adShowCloseImg'", ImageView.class);
        target.adShowLayout = Utils.findRequiredViewAsType(source, R.id.ad_show_layout,
                "field 'adShowLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        // The stored target is read and nulled before any field is cleared, so a second call
        // throws instead of clearing an already released activity.
        NewLifeActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is reset here, letting the activity's view tree be
        // collected even if the activity object lives on.
        target.ivLifeTitleClose = null;
        target.abLifeHomeNotificationLayerH = null;
        target.abLifeHomeNotificationLayer0 = null;
        target.abLifeHomeNotificationLayer1 = null;
        target.abLifeHomeNotification = null;
        target.abLifeHomeNavNotifyCount = null;
        target.abLifeHomeNavNotifyDot = null;
        target.abLifeHomeNavNotificationBtn = null;
        target.abLifeHomeUserCenter = null;
        target.rlMainNotificationTitle = null;
        target.viewpagerLife = null;
        target.scrollIndicatorLife = null;
        target.ivGroupList = null;
        target.rlGroupList = null;
        target.fabPostFeed = null;
        target.rlRecyclerview = null;
        target.adShowImage = null;
        target.adShowCloseImg = null;
        target.adShowLayout = null;

        // Each anonymous listener captured the target, so removing it cuts the path from the view
        // back to the activity.
        ivLifeTitleCloseView.setOnClickListener(null);
        ivLifeTitleCloseView = null;
        navNotificationBtnView.setOnClickListener(null);
        navNotificationBtnView = null;
        userCenterView.setOnClickListener(null);
        userCenterView = null;
    }
}
