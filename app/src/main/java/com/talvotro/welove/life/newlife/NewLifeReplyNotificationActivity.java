/*
 * Hosts two notification pages, replies and system notices, in a ViewPager under a title bar with
 * a gradient indicator. onCreate binds views, sets the toolbar title and back action, reads the
 * "tabs" extra and then builds the pager. The tab list it keeps is handed out through getTabList
 * so the reply page can pass it on when opening a feed; it stays null when the extra is missing or
 * of another type.
 */
package com.talvotro.welove.life.newlife;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.rxapi.newLife.response.LifeTabListResult;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.widget.flexindicator.ViewPagerTitle;

import java.io.Serializable;

public class NewLifeReplyNotificationActivity extends ScreenLockBaseActivity {
    /**
     * Resolved once when the class loads, so ResourceUtil must already be able to read strings
     * then; the array length also sets the page count, here 2.
     */
    private static final String[] tabTitles = {ResourceUtil.getStr(R.string.ab_life_reply_title), ResourceUtil.getStr(R.string.ab_life_system_notification_title)};
    /**
     * Passed to setIndicatorColors as the indicator's two gradient colors.
     */
    private static final int[] tabColors = {R.color.gradient_start_pink, R.color.gradient_end_pink};
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_layout)
    RelativeLayout toolbarLayout;
    @BindView(R.id.vpt_life_notification_list)
    ViewPagerTitle vptLifeNotificationList;
    @BindView(R.id.life_dot)
    ImageView lifeDot;
    @BindView(R.id.system_dot)
    ImageView systemDot;
    @BindView(R.id.tabs)
    LinearLayout tabs;
    @BindView(R.id.vp_life_notification_list)
    ViewPager vpLifeNotificationList;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Written to the saved state under "biz_type" in onSaveInstanceState.
     */
    private int bizType = 0;

    /**
     * Set only in onCreate when the extra holds a LifeTabListResult.
     */
    LifeTabListResult tabList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_life_notification_list_layout);
        ButterKnife.bind(this);
        setupToolbar();

        Serializable serializable = getIntent().getSerializableExtra("tabs");
        if(serializable != null && serializable instanceof LifeTabListResult) {
            tabList = (LifeTabListResult)serializable;
        }
        setupViewPager();
    }

    public class NotificationPagerAdapter extends FragmentPagerAdapter {
        private NewLifeReplyNotiListFragment replyFragment;
        private NewLifeNotiListFragment notiFragment;

        public NotificationPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return createFragment(position);
        }

        /**
         * Position 0 gives the reply list, 1 the system list, and any other position falls back to
         * the reply list; each field holds the latest instance created for its page.
         */
        private Fragment createFragment(int position) {
            switch (position) {
                case 0:
                    replyFragment = new NewLifeReplyNotiListFragment();
                    return replyFragment;
                case 1:
                    notiFragment = new NewLifeNotiListFragment();
                    return notiFragment;
                default:
                    replyFragment = new NewLifeReplyNotiListFragment();
                    return replyFragment;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }


        @Override
        public int getCount() {
            return tabTitles.length;
        }
    }

    private void setupViewPager() {
        NotificationPagerAdapter postAdapter = new NotificationPagerAdapter(getSupportFragmentManager());
        vpLifeNotificationList.setAdapter(postAdapter);
        // A limit of 3 is above the page count of 2, so both pages stay alive once created and
        // keep their loaded lists while the user swipes.
        vpLifeNotificationList.setOffscreenPageLimit(3);
        // The total title width is the screen width minus 40dp, matching the 20dp left and right
        // margins; binding selects page 0 first.
        vptLifeNotificationList.setTitleTextSize(15.0F).setTitleBackgroundColor(0)
                .setDefaultTextColor(ResourceUtil.getColor(R.color.color_88898E)).setSelectedTextColor(ResourceUtil.getColor(R.color.color_F74769))
                .setSelectedBackgroundColor(Color.WHITE)
                .setTitleMarginLeft(DensityUtil.dip2px(20)).setTitleMarginRight(DensityUtil.dip2px(20)).setTitleSpacing(20).setIndicatorHeight(10).setAllTitleWidth(DensityUtil.getScreenWidth() - DensityUtil.dip2px(40)).setIndicatorColors(tabColors)
                .bindViewPager(tabTitles, vpLifeNotificationList, 0);
    }

    private void setupToolbar() {
        // Title text and back click are set only when a toolbar view was found.
        if (null != toolbar){
            tvTitle.setText(R.string.ab_str_setting_message_notif);

            rlBack.setOnClickListener(v -> onBackClick(v));
        }
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    public LifeTabListResult getTabList() {
        return tabList;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("biz_type" , bizType);
    }

    @Override
    public void onBackPressed() {
        // Calls finish after the default back handling, so the activity closes even if the default
        // handling did not finish it.
        super.onBackPressed();
        finish();
    }
}
