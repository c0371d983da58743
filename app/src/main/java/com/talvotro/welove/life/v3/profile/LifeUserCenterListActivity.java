/*
 * Shows one user's list of items for a chosen section, split into a group tab and a life tab, each
 * backed by its own fragment with a count badge. onCreate reads the section type from the intent,
 * or from saved state, and then runs setupToolbar, initTabs and bindClickListeners in that order.
 * Tab clicks call switchFragment, which detaches one fragment and adds or reattaches the other.
 * Fragments report fresh totals through updateCounts, which shows them and stores them in the two
 * count managers that refreshCounts reads on the next launch.
 */
package com.talvotro.welove.life.v3.profile;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.group.draft.CommentDraftManager;
import com.talvotro.welove.life.v3.manager.LifeCountManager;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.screenlock.base.ScreenLockActivity;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.skin.util.SkinResourcesUtils;

public class LifeUserCenterListActivity extends ScreenLockActivity implements ListCountCallback {
    private FragmentManager fragmentManager;
    /**
     * Created on the first switch to its tab, or recovered by the tag "fragmentGroup" after
     * recreation; kept while hidden so that returning to the tab reattaches it instead of
     * rebuilding it.
     */
    private Fragment groupFragment;
    /**
     * Same lifecycle as groupFragment, under the tag "fragmentLife".
     */
    private Fragment lifeFragment;
    private RadioButton groupButton;
    private RadioButton lifeButton;
    private TextView groupCountView, lifeCountView;
    /**
     * Singleton holders of per-section totals for the life and group tabs; refreshCounts reads
     * them and saveCounts writes them.
     */
    private LifeCountManager lifeCountManager;
    private CommentDraftManager groupCountManager;

    private int bizType = 1;// 1 为圈子页面 2为生活页面
    /**
     * Selects the title and which totals are used: 102 publish counts, 103 like counts, 104 repost
     * counts. Any other value gets the like-list title and leaves the count views and managers
     * untouched.
     */
    private int sectionType = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragmentManager = getSupportFragmentManager();
        lifeCountManager = LifeCountManager.getInstance();
        groupCountManager = CommentDraftManager.getInstance();

        sectionType = getIntent().getIntExtra("section_type", 102);
        // Saved state wins over the intent extra, so a recreated activity keeps the tab and
        // section it was showing.
        if(savedInstanceState != null){
            bizType = savedInstanceState.getInt("biz_type");
            sectionType = savedInstanceState.getInt("section_type");
        }

        setContentView(R.layout.ab_life_user_center_list_layout);
        // Order matters: initTabs needs the action bar installed by setupToolbar, and it finds the
        // buttons that bindClickListeners then uses.
        setupToolbar();
        initTabs(savedInstanceState);
        bindClickListeners();
    }

    public void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.icon_main_nav_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The up arrow closes the screen, and the item is still passed to super afterwards.
        if (itemId == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void initTabs(Bundle savedInstanceState) {
        if(sectionType == 102){
            getSupportActionBar().setTitle(R.string.life_v2_user_center_publish_section);
        }else if(sectionType == 103){
            getSupportActionBar().setTitle(R.string.life_tab_like_list);
        } else if(sectionType == 104){
            final String pageTitleString;
            // For reposts the title names the partner: the "he" default name when the session's
            // partner is male, otherwise the "she" default name, inserted into the repost format
            // string.
            if (UserSession.getInstance().getLover().isMale()){
                pageTitleString = String.format(getResources().getString(R.string.life_v2_user_center_repost),
                        ResourceUtil.getStr(R.string.str_default_username_he));
            }else{
                pageTitleString = String.format(getResources().getString(R.string.life_v2_user_center_repost),
                        ResourceUtil.getStr(R.string.str_default_username_she));
            }

            getSupportActionBar().setTitle(pageTitleString);
        }else {
            getSupportActionBar().setTitle(R.string.life_tab_like_list);
        }

        groupButton = (RadioButton) findViewById(R.id.group_btn);
        dynamicAddView(groupButton, "radioTextColor", R.color.ab_home_radio_button_text_color);
        lifeButton = (RadioButton) findViewById(R.id.life_btn);
        dynamicAddView(lifeButton, "radioTextColor", R.color.ab_home_radio_button_text_color);

        groupCountView = (TextView) findViewById(R.id.group_count);
        lifeCountView = (TextView) findViewById(R.id.life_count);

        // Shows the cached totals at once, before any fragment reports new ones through
        // updateCounts.
        refreshCounts();
        groupButton.setText(R.string.life_user_center_tab_group);
        // Starts with the group tab checked and its count colored from the current skin.
        groupButton.setChecked(true);
        groupCountView.setTextColor(SkinResourcesUtils.getColorStateList(R.color.text_night_pressed).getDefaultColor());

        lifeButton.setText(R.string.life_user_center_tab_life);

        // After recreation the fragment manager has already restored the fragments, so they are
        // picked up by the same tags switchFragment uses instead of being created twice.
        Fragment existedGroup = fragmentManager.findFragmentByTag("fragmentGroup");
        if (existedGroup != null) {
            groupFragment = existedGroup;
        }

        Fragment existedLife = fragmentManager.findFragmentByTag("fragmentLife");
        if (existedLife != null) {
            lifeFragment = existedLife;
        }

        // Only a fresh start builds the first transaction; on restore the manager re-creates the
        // previous attach and detach state itself.
        if (savedInstanceState == null) {
            switchFragment(bizType);
        }

    }

    private void bindClickListeners() {
        groupButton.setOnClickListener(tabClickListener);
        lifeButton.setOnClickListener(tabClickListener);
    }

    /**
     * Index 1 shows the group list and any other value shows the life list. The other fragment is
     * detached, not removed, so its instance stays in the manager. The shown one is added with its
     * tag and a sectionType argument on first use, or reattached later.
     */
    private void switchFragment(int index) {

        FragmentTransaction ft = fragmentManager.beginTransaction();

        if (index == 1) {
            if (lifeFragment != null) {
                ft.detach(lifeFragment);
            }

            if (groupFragment == null) {
                groupFragment = new GroupListFragment();
                Bundle args = new Bundle();
                args.putInt("sectionType", sectionType);
                groupFragment.setArguments(args);
                ft.add(R.id.fragments_container, groupFragment, "fragmentGroup");
            } else {
                ft.attach(groupFragment);
            }

        } else {
            if (groupFragment != null) {
                ft.detach(groupFragment);
            }

            if (lifeFragment == null) {
                lifeFragment = new LifeListFragment();
                Bundle args = new Bundle();
                args.putInt("sectionType", sectionType);
                lifeFragment.setArguments(args);
                ft.add(R.id.fragments_container, lifeFragment, "fragmentLife");
            } else {
                ft.attach(lifeFragment);
            }
        }

        ft.commit();
    }

    /**
     * Checks the tapped tab, unchecks the other and swaps which count is colored from the skin.
     * The fragment switch runs only when bizType actually changes, so tapping the active tab
     * commits no transaction.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.group_btn:
                    groupButton.setChecked(true);
                    groupCountView.setTextColor(SkinResourcesUtils.getColorStateList(R.color.text_night_pressed).getDefaultColor());
                    lifeCountView.setTextColor(getResources().getColor(R.color.text_night_pressed));

                    lifeButton.setChecked(false);
                    if (bizType != 1) {
                        bizType = 1;
                        switchFragment(bizType);
                    }
                    break;

                case R.id.life_btn:
                    groupButton.setChecked(false);
                    lifeButton.setChecked(true);

                    lifeCountView.setTextColor(SkinResourcesUtils.getColorStateList(R.color.text_night_pressed).getDefaultColor());
                    groupCountView.setTextColor(getResources().getColor(R.color.text_night_pressed));

                    if (bizType != 2) {
                        bizType = 2;
                        switchFragment(bizType);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("biz_type", bizType);
        outState.putInt("section_type", sectionType);
    }

    @Override
    public void updateCounts(int lifeCount, int groupCount) {
        lifeCountView.setText(String.valueOf(lifeCount));
        groupCountView.setText(String.valueOf(groupCount));

        saveCounts(lifeCount, groupCount);
    }

    /**
     * Uses the same section codes as saveCounts; for any other code the views keep whatever text
     * the layout gives them.
     */
    private void refreshCounts() {
        if (sectionType == 102) {
            groupCountView.setText(String.valueOf(groupCountManager.getPublishCount()));
            lifeCountView.setText(String.valueOf(lifeCountManager.getPublishCount()));
        } else if (sectionType == 103) {
            groupCountView.setText(String.valueOf(groupCountManager.getLikeCount()));
            lifeCountView.setText(String.valueOf(lifeCountManager.getLikeCount()));
        } else if(sectionType == 104){
            groupCountView.setText(String.valueOf(groupCountManager.getRepostCount()));
            lifeCountView.setText(String.valueOf(lifeCountManager.getRepostCount()));
        }
    }

    private void saveCounts(int lifeCount, int groupCount) {
        if (sectionType == 102) {
            groupCountManager.setPublishCount(groupCount);
            lifeCountManager.setPublishCount(lifeCount);
        } else if (sectionType == 103) {
            groupCountManager.setLikeCount(groupCount);
            lifeCountManager.setLikeCount(lifeCount);
        } else if(sectionType == 104){
            groupCountManager.setRepostCount(groupCount);
            lifeCountManager.setRepostCount(lifeCount);
        }
    }
}
