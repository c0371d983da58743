/*
 * Hosts three feed tabs, numbered 1, 2 and 3 (featured, hot and latest in the code's comments),
 * each backed by a LifeFeedFragment in ab_feed_home_layout that is created the first time its tab
 * is selected and afterwards only detached and re-attached. currentTab is the one piece of state
 * behind both the tab icons and the visible fragment, so every switch sets it and then calls
 * updateTabIcons and switchFragment. The tab and the category survive recreation through the
 * saved-instance bundle. A RESULT_OK return from the publish screen jumps to tab 3.
 */
package com.talvotro.welove.life.v3;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvotro.welove.R;
import com.talvotro.welove.life.v3.publish.LifePublishEditActivity;
import com.talvotro.welove.screenlock.base.ScreenLockActivity;

public class LifeFeedHomeActivity extends ScreenLockActivity {
    private LifeFeedFragment chooseFragment;
    private LifeFeedFragment hotFragment;
    private LifeFeedFragment latestFragment;

    private FragmentManager fragmentManager;

    private Toolbar toolbar;
    /**
     * Tab number 1, 2 or 3; it defaults to 1 on a fresh start and is written to the bundle in
     * onSaveInstanceState.
     */
    private int currentTab = 1;
    /**
     * Category handed to each LifeFeedFragment when it is created and to the publish screen. It
     * comes from the LIFE_CATEGORY extra (0 if absent), or from the bundle after recreation.
     */
    private int category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab_life_feed_home_layout);

        // initToolbar must run before initNavigation, which reads the action bar that initToolbar
        // installs. initNavigation must run before updateTabIcons, which uses the three tab
        // ImageViews it looks up.
        initToolbar();

        initNavigation();

        setNeedNightMode(true);

        fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager already holds the fragments under these tags;
        // fetching them here makes switchFragment attach them instead of adding second copies. On
        // a first start all three are null.
        chooseFragment = (LifeFeedFragment) fragmentManager.findFragmentByTag("LIFE_CHOOSE_FRAGMENT_TAG");
        hotFragment = (LifeFeedFragment) fragmentManager.findFragmentByTag("LIFE_HOT_FRAGMENT_TAG");
        latestFragment = (LifeFeedFragment) fragmentManager.findFragmentByTag("LIFE_LATEST_FRAGMENT_TAG");

        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt("CURRENT_TAB");
            category = savedInstanceState.getInt("CATEGORY");
        } else {
            category = getIntent().getIntExtra("LIFE_CATEGORY", 0);
        }

        // fragmentManager and category must both be set before this call, because a newly created
        // fragment takes its category at that moment.
        switchFragment(currentTab);
        updateTabIcons(currentTab);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateBackIcons();
    }

    public void initToolbar() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            //设置支持actionbar
            setSupportActionBar(toolbar);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            //设置返回图标
            actionBar.setHomeAsUpIndicator(R.drawable.icon_main_nav_back);
            //设置可返回
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 111 is the request code used when the publish screen is started. A successful publish
        // moves to tab 3: coming from tab 1, for example, the tab-1 fragment is detached and the
        // tab-3 fragment is shown, or created if it does not exist yet.
        if (requestCode == 111 && resultCode == RESULT_OK) {
            currentTab = 3;
            updateTabIcons(currentTab);
            switchFragment(currentTab);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("CURRENT_TAB", currentTab);
        outState.putInt("CATEGORY", category);
    }

    private void initNavigation() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Passing DISPLAY_SHOW_CUSTOM alone clears the title and home-as-up options set in
            // initToolbar, so back navigation comes from the custom view's own back layout below.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.toolbar_life_feed_list);

            // The custom toolbar's views can be reached through the activity's findViewById
            // because the custom view is part of the activity window.
            findViewById(R.id.ab_life_feed_nav_back_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            LinearLayout editLayout = (LinearLayout) findViewById(R.id.ab_life_feed_nav_edit);
            editLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 发布动态
                    Intent intent = new Intent(LifeFeedHomeActivity.this, LifePublishEditActivity.class);
                    intent.putExtra("life_publish_category_", category);
                    // The result for request code 111 is handled in onActivityResult.
                    startActivityForResult(intent, 111);
                }
            });
        }

        chooseView = (ImageView) findViewById(R.id.ab_life_feed_nav_choose);
        hotView = (ImageView) findViewById(R.id.ab_life_feed_nav_hot);
        latestView = (ImageView) findViewById(R.id.ab_life_feed_nav_latest);

        chooseView.setOnClickListener(tabClickListener);
        hotView.setOnClickListener(tabClickListener);
        latestView.setOnClickListener(tabClickListener);
    }

    private void updateBackIcons() {
        // Runs on every resume and reapplies the back and post icons in the custom toolbar.
        ImageView backView = (ImageView) findViewById(R.id.ab_back_view);
        ImageView editIconView = (ImageView)findViewById(R.id.ab_life_feed_nav_edit_icon);

        // 设置退出图标
        backView.setImageResource(R.drawable.icon_main_nav_back);
        editIconView.setImageResource(R.drawable.icon_main_nav_life_post);
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ab_life_feed_nav_choose:
                    // A tap on the tab already shown is ignored, so reselecting a tab neither
                    // redraws the icons nor starts a fragment transaction.
                    if (currentTab != 1) {
                        currentTab = 1;
                        updateTabIcons(currentTab);
                        switchFragment(currentTab);
                    }
                    break;
                case R.id.ab_life_feed_nav_hot:
                    if (currentTab != 2) {
                        currentTab = 2;
                        updateTabIcons(currentTab);
                        switchFragment(currentTab);
                    }
                    break;
                case R.id.ab_life_feed_nav_latest:
                    if (currentTab != 3) {
                        currentTab = 3;
                        updateTabIcons(currentTab);
                        switchFragment(currentTab);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private ImageView chooseView;
    private ImageView hotView;
    private ImageView latestView;

    /**
     * Gives the selected tab its pressed image and the other two their normal image; a value
     * outside 1 to 3 leaves all icons unchanged.
     */
    private void updateTabIcons(int type) {
        switch (type) {
            case 1:
                chooseView.setImageResource(R.drawable.ab_group_feed_nav_choose_press);
                hotView.setImageResource(R.drawable.ab_group_feed_nav_hot_normal);
                latestView.setImageResource(R.drawable.ab_group_feed_nav_latest_normal);
                break;
            case 2:
                chooseView.setImageResource(R.drawable.ab_group_feed_nav_choose_normal);
                hotView.setImageResource(R.drawable.ab_group_feed_nav_hot_press);
                latestView.setImageResource(R.drawable.ab_group_feed_nav_latest_normal);
                break;
            case 3:
                chooseView.setImageResource(R.drawable.ab_group_feed_nav_choose_normal);
                hotView.setImageResource(R.drawable.ab_group_feed_nav_hot_normal);
                latestView.setImageResource(R.drawable.ab_group_feed_nav_latest_press);
                break;
            default:
                break;
        }
    }

    private void switchFragment(int type) {
        // In one transaction, detaches the other two tabs' fragments and then either adds the
        // chosen one under its tag (the first time) or re-attaches it. Detached fragments stay in
        // the manager, so they keep their state while only their views are torn down. A type
        // outside 1 to 3 commits an empty transaction.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        switch (type) {
            case 1:// 精选
                detachFragment(fragmentTransaction, hotFragment);
                detachFragment(fragmentTransaction, latestFragment);

                if (chooseFragment == null) {
                    // setType and setCategory are called only here, at creation, so a later change
                    // to category never reaches a fragment that already exists.
                    chooseFragment = new LifeFeedFragment();
                    chooseFragment.setType(1);
                    chooseFragment.setCategory(category);
                    fragmentTransaction.add(R.id.ab_feed_home_layout, chooseFragment, "LIFE_CHOOSE_FRAGMENT_TAG");
                } else {
                    fragmentTransaction.attach(chooseFragment);
                }
                break;
            case 2:// 热门
                detachFragment(fragmentTransaction, chooseFragment);
                detachFragment(fragmentTransaction, latestFragment);

                if (hotFragment == null) {
                    hotFragment = new LifeFeedFragment();
                    hotFragment.setType(2);
                    hotFragment.setCategory(category);
                    fragmentTransaction.add(R.id.ab_feed_home_layout, hotFragment, "LIFE_HOT_FRAGMENT_TAG");
                } else {
                    fragmentTransaction.attach(hotFragment);
                }
                break;
            case 3:// 最近
                detachFragment(fragmentTransaction, chooseFragment);
                detachFragment(fragmentTransaction, hotFragment);

                if (latestFragment == null) {
                    latestFragment = new LifeFeedFragment();
                    latestFragment.setType(3);
                    latestFragment.setCategory(category);
                    fragmentTransaction.add(R.id.ab_feed_home_layout, latestFragment, "LIFE_LATEST_FRAGMENT_TAG");
                } else {
                    fragmentTransaction.attach(latestFragment);
                }
                break;

            default:
                break;
        }
        fragmentTransaction.commit();
    }

    /**
     * Skips fragments not created yet, so a switch before a tab was ever opened detaches only the
     * fragments that exist.
     */
    private void detachFragment(FragmentTransaction fragmentTransaction, Fragment fragment) {
        if (fragment != null) {
            fragmentTransaction.detach(fragment);
        }
    }

}
