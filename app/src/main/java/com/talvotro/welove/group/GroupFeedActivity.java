/*
 * Shows one group category's feed under three tabs: all, by time and highlighted. Each tab is a
 * GroupFeedFragment placed in one shared container. feedType (0, 1, 2) is the selected tab. Every
 * change calls updateNavIcons to mark it in the toolbar and then switchFragment, which detaches
 * the other two fragments and attaches or creates the chosen one. onCreate looks up the fragments
 * by tag so restored ones are reused, and categoryId and feedType go into the saved state.
 * Publishing first needs phone verification when the session has no phone number, and a successful
 * publish switches to the by-time tab.
 */
package com.talvotro.welove.group;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvotro.welove.R;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.screenlock.base.ScreenLockActivity;
import com.talvotro.welove.settings.PhoneVerifyActivity;
import com.talvotro.welove.tools.WeloveStringUtil;

public class GroupFeedActivity extends ScreenLockActivity {

    private Toolbar toolbar;

    private FragmentManager fragmentManager;

    private GroupFeedFragment allFragment;
    private GroupFeedFragment newFragment;
    private GroupFeedFragment goodFragment;

    private ImageView allNavIcon;
    private ImageView newNavIcon;
    private ImageView goodNavIcon;

    /**
     * Comes from saved state or the intent, defaulting to 0. It is passed to each new fragment and
     * to the publish screen.
     */
    private int categoryId;
    /**
     * 0 = all, 1 = by time, 2 = highlighted. Any other value leaves the icons unchanged and
     * commits an empty transaction.
     */
    private int feedType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab_group_feed_layout);

        // initToolbar must run first, because initNavigation needs the support action bar set here
        // to install the custom view that holds the nav icons.
        initToolbar();
        initNavigation();       //custom navigation bar

        fragmentManager = this.getSupportFragmentManager();
        // After a recreation the FragmentManager has already restored fragments under these tags.
        // Reading them back lets switchFragment attach them instead of adding duplicates.
        allFragment = (GroupFeedFragment) fragmentManager.findFragmentByTag("GROUP_ALL_FRAGMENT_TAG");
        newFragment = (GroupFeedFragment) fragmentManager.findFragmentByTag("GROUP_NEW_FRAGMENT_TAG");
        goodFragment = (GroupFeedFragment) fragmentManager.findFragmentByTag("GROUP_GOOD_FRAGMENT_TAG");
        // Saved state takes priority so the chosen tab survives recreation. A fresh start uses tab
        // 0 and the category from the intent.
        if (savedInstanceState != null) {
            categoryId = savedInstanceState.getInt("CATEGORY_ID");
            feedType = savedInstanceState.getInt("FEED_TYPE");
        } else {
            Intent intent = this.getIntent();
            categoryId = intent.getIntExtra("CATEGORY_ID", 0);
        }
        // This needs the icon fields filled by initNavigation, which leaves them null when there
        // is no action bar.
        updateNavIcons(feedType);
        switchFragment(feedType);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The back and edit icons are set again on every resume, not only once at creation.
        initTitleIcons();       //init nav icons
    }

    public void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Without a toolbar view no support action bar is set, and initNavigation then skips all
        // of its setup.
        if (toolbar != null) {
            this.setSupportActionBar(toolbar);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 112 is the request code of the publish screen. A RESULT_OK from it selects tab 1 (by
        // time).
        if (requestCode == 112 && resultCode == RESULT_OK) {
            feedType = 1;
            updateNavIcons(feedType);
            switchFragment(feedType);
        } else if (requestCode == 2 && resultCode == 10001) {
            Intent intent = new Intent(GroupFeedActivity.this, GroupPublishActivity.class);
            intent.putExtra("group_category", categoryId);
            startActivityForResult(intent, 112);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both values are read back in onCreate under the same keys.
        super.onSaveInstanceState(outState);
        outState.putInt("CATEGORY_ID", this.categoryId);
        outState.putInt("FEED_TYPE", this.feedType);
    }


    private void initNavigation() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Passing only DISPLAY_SHOW_CUSTOM turns off the default title and home display and
            // leaves just the custom layout.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.toolbar_group_feed_list);
            // findViewById searches the activity's window, which includes the action bar's custom
            // view once setCustomView has run.
            findViewById(R.id.ab_group_feed_nav_back_layout).setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    GroupFeedActivity.this.finish();
                }
            });
            // add click action for edit button
            LinearLayout editButton = (LinearLayout) findViewById(R.id.ab_group_feed_nav_edit);
            editButton.setOnClickListener(new View.OnClickListener() {

                @Override public void onClick(View v) {
                    // A non-empty phone number in the session lets the user publish directly.
                    // Otherwise verification opens first under request code 2.
                    if (!WeloveStringUtil.isEmpty(UserSession.getInstance().getPhoneNumber())) {
                        Intent intent = new Intent(GroupFeedActivity.this, GroupPublishActivity.class);
                        intent.putExtra("group_category", categoryId);
                        startActivityForResult(intent, 112);
                    } else {
                        Intent intent = new Intent(GroupFeedActivity.this, PhoneVerifyActivity.class);
                        intent.putExtra("verify_type", "group_publish");
                        startActivityForResult(intent, 2);
                        overridePendingTransition(R.anim.activity_transition_in_from_bottom, R.anim.activity_transition_none);
                    }
                }
            });

            this.allNavIcon = (ImageView) findViewById(R.id.ab_group_feed_nav_all);
            this.newNavIcon = (ImageView) findViewById(R.id.ab_group_feed_nav_new);
            this.goodNavIcon = (ImageView) findViewById(R.id.ab_group_feed_nav_good);
            this.allNavIcon.setOnClickListener(navClickListener);
            this.newNavIcon.setOnClickListener(navClickListener);
            this.goodNavIcon.setOnClickListener(navClickListener);
        }
    }

    /**
     * Both icons belong to the custom toolbar layout installed in initNavigation.
     */
    private void initTitleIcons() {
        ImageView backIcon = (ImageView) findViewById(R.id.ab_back_view);
        ImageView editIcon = (ImageView) findViewById(R.id.ab_group_feed_nav_edit_icon);
        backIcon.setImageResource(R.drawable.icon_main_nav_back);
        editIcon.setImageResource(R.drawable.icon_main_nav_life_post);
    }

    /**
     * Exactly one icon gets its _choose drawable. Any value other than 0, 1 or 2 changes nothing.
     */
    private void updateNavIcons(int feedType) {
        switch (feedType) {
            case 0:
                this.allNavIcon.setImageResource(R.drawable.ab_group_feed_nav_all_choose);
                this.newNavIcon.setImageResource(R.drawable.ab_group_feed_nav_new);
                this.goodNavIcon.setImageResource(R.drawable.ab_group_feed_nav_good);
                break;
            case 1: //按时间
                this.allNavIcon.setImageResource(R.drawable.ab_group_feed_nav_all);
                this.newNavIcon.setImageResource(R.drawable.ab_group_feed_nav_new_choose);
                this.goodNavIcon.setImageResource(R.drawable.ab_group_feed_nav_good);
                break;
            case 2: //精华
                this.allNavIcon.setImageResource(R.drawable.ab_group_feed_nav_all);
                this.newNavIcon.setImageResource(R.drawable.ab_group_feed_nav_new);
                this.goodNavIcon.setImageResource(R.drawable.ab_group_feed_nav_good_choose);
                break;
        }
    }

    private View.OnClickListener navClickListener = new View.OnClickListener() {

        @Override public void onClick(View v) {
            // Tapping the tab that is already selected is ignored, so its fragment is not detached
            // and attached again.
            switch (v.getId()) {
                case R.id.ab_group_feed_nav_all:
                    if (feedType != 0) {
                        feedType = 0;
                        updateNavIcons(feedType);
                        switchFragment(feedType);
                    }
                    break;

                case R.id.ab_group_feed_nav_new: //按时间
                    if (feedType != 1) {
                        feedType = 1;
                        updateNavIcons(feedType);
                        switchFragment(feedType);
                    }
                    break;

                case R.id.ab_group_feed_nav_good: //精华
                    if (feedType != 2) {
                        feedType = 2;
                        updateNavIcons(feedType);
                        switchFragment(feedType);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Detach keeps a fragment and its state in the FragmentManager but destroys its view, so
     * switching back reattaches the same instance. A fragment is created and added under its tag
     * only the first time its tab is chosen. For example, going from 0 to 2 before any highlighted
     * fragment exists detaches all (new is null and skipped), then creates good and adds it.
     */
    private void switchFragment(int feedType) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        switch (feedType) {
            case 0:
                if (newFragment != null) {
                    fragmentTransaction.detach(newFragment);
                }

                if (goodFragment != null) {
                    fragmentTransaction.detach(goodFragment);
                }

                if (allFragment == null) {
                    allFragment = new GroupFeedFragment();
                    // The type and category are set on the new fragment before the transaction
                    // that adds it is committed.
                    allFragment.setFeedType(0);
                    allFragment.setCategoryId(categoryId);

                    fragmentTransaction.add(R.id.ab_group_feed_fragments_container, allFragment, "GROUP_ALL_FRAGMENT_TAG");
                } else {
                    fragmentTransaction.attach(allFragment);
                }
                break;

            case 1:
                if (allFragment != null) {
                    fragmentTransaction.detach(allFragment);
                }
                if (goodFragment != null) {
                    fragmentTransaction.detach(goodFragment);
                }

                if (newFragment == null) {
                    newFragment = new GroupFeedFragment();
                    newFragment.setFeedType(1);
                    newFragment.setCategoryId(categoryId);
                    fragmentTransaction.add(R.id.ab_group_feed_fragments_container, newFragment, "GROUP_NEW_FRAGMENT_TAG");
                } else {
                    fragmentTransaction.attach(newFragment);
                }
                break;

            case 2:
                if (allFragment != null) {
                    fragmentTransaction.detach(allFragment);
                }
                if (newFragment != null) {
                    fragmentTransaction.detach(newFragment);
                }

                if (goodFragment == null) {
                    goodFragment = new GroupFeedFragment();
                    goodFragment.setFeedType(2);
                    goodFragment.setCategoryId(categoryId);
                    fragmentTransaction.add(R.id.ab_group_feed_fragments_container, goodFragment, "GROUP_GOOD_FRAGMENT_TAG");
                } else {
                    fragmentTransaction.attach(goodFragment);
                }
                break;
        }
        // commit only schedules the transaction, so the detach, attach and add steps take effect
        // after this method returns.
        fragmentTransaction.commit();
    }
}
