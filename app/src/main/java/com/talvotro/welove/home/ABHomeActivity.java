package com.talvotro.welove.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talvotro.welove.R;
import com.talvotro.welove.home.view.ViewPagerCompat;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.shareV2.ShareTextProvider;
import com.talvotro.welove.tools.BitmapUtil;
import com.talvotro.welove.tools.ResourceUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * The older tabbed home (before MainCoverActivity): a pager of the cover, life (discovery) and
 * game pages under a bar of four tabs; the chat tab opens the chat screen instead of a page. Each
 * tab has a count and a dot for its news. The chat screen still uses its helpers for the alarm's
 * wake-up share: the picture saved for sharing and the text shared with it.
 */
public class ABHomeActivity extends ScreenLockBaseActivity {

    /** The pages' fragments, by pager position: cover, life (discovery), game. */
    private static final String[] PAGE_FRAGMENTS = {
            "com.talvotro.welove.mvp.maincover.cover.MainCoverFragment",
            "com.talvotro.welove.mvp.maindiscovery.MainDiscoveryFragment",
            "com.talvotro.welove.mvp.maingame.MainGameFragment",
    };
    private static final String CHAT_ACTIVITY = "com.talvotro.welove.chat.ChatActivity";

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ab_pager)
    ViewPagerCompat mainContainer;
    @BindView(R.id.cover_guide_game)
    ImageView coverGuideGame;
    @BindView(R.id.rb_main_tab_home)
    RadioButton mainTabHome;
    @BindView(R.id.ab_home_cover_notify_count)
    TextView abHomeCoverNotifyCount;
    @BindView(R.id.ab_home_cover_notify_tip)
    ImageView abHomeCoverNotifyTip;
    @BindView(R.id.ab_home_cover_container)
    RelativeLayout abHomeCoverContainer;
    @BindView(R.id.rb_main_tab_chat)
    RadioButton mainTabChat;
    @BindView(R.id.ab_home_chat_notify_count)
    TextView abHomeChatNotifyCount;
    @BindView(R.id.ab_home_chat_notify_tip)
    ImageView abHomeChatNotifyTip;
    @BindView(R.id.ab_home_chat_container)
    RelativeLayout abHomeChatContainer;
    @BindView(R.id.rb_main_tab_life)
    RadioButton mainTabLife;
    @BindView(R.id.ab_home_life_notify_count)
    TextView abHomeLifeNotifyCount;
    @BindView(R.id.ab_home_life_notify_tip)
    ImageView abHomeLifeNotifyTip;
    @BindView(R.id.ab_home_life_container)
    RelativeLayout abHomeLifeContainer;
    @BindView(R.id.rb_main_tab_game)
    RadioButton mainTabGame;
    @BindView(R.id.ab_home_game_notify_count)
    TextView abHomeGameNotifyCount;
    @BindView(R.id.ab_home_game_notify_tip)
    ImageView abHomeGameNotifyTip;
    @BindView(R.id.ab_home_game_container)
    RelativeLayout abHomeGameContainer;
    @BindView(R.id.maintab_radiogroup)
    LinearLayout maintabRadiogroup;

    private Unbinder unbinder;

    /** Saves the picture to share under fileName in the cache folder; its path, or null. */
    public static String saveShareImage(Context context, Bitmap bitmap, String fileName) {
        return BitmapUtil.saveShareBitmapToLocalAndGetPath(context, bitmap, fileName);
    }

    /** The text shared with the alarm's wake-up picture. */
    public static String getShareTarget() {
        return ResourceUtil.getStr(R.string.alarm_wake_up_share_content) + ShareTextProvider.getShareSuffix();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab_home_layout);
        unbinder = ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        mainContainer.setAdapter(new HomePagerAdapter(getSupportFragmentManager()));
        mainContainer.setOffscreenPageLimit(PAGE_FRAGMENTS.length);
        mainContainer.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                checkTab(position);
            }
        });
        abHomeCoverContainer.setOnClickListener(tabClick(0));
        mainTabHome.setOnClickListener(tabClick(0));
        abHomeLifeContainer.setOnClickListener(tabClick(1));
        mainTabLife.setOnClickListener(tabClick(1));
        abHomeGameContainer.setOnClickListener(tabClick(2));
        mainTabGame.setOnClickListener(tabClick(2));
        View.OnClickListener chatClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat is a screen of its own; the tab keeps showing the page it was on.
                checkTab(mainContainer.getCurrentItem());
                setNotify(abHomeChatNotifyCount, abHomeChatNotifyTip, 0);
                startActivity(new Intent().setClassName(ABHomeActivity.this, CHAT_ACTIVITY));
            }
        };
        abHomeChatContainer.setOnClickListener(chatClick);
        mainTabChat.setOnClickListener(chatClick);
        coverGuideGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                coverGuideGame.setVisibility(View.GONE);
            }
        });
        checkTab(0);
    }

    private View.OnClickListener tabClick(final int page) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainContainer.setCurrentItem(page, false);
                checkTab(page);
            }
        };
    }

    /** Checks the tab of the page (0 cover, 1 life, 2 game). */
    private void checkTab(int page) {
        mainTabHome.setChecked(page == 0);
        mainTabChat.setChecked(false);
        mainTabLife.setChecked(page == 1);
        mainTabGame.setChecked(page == 2);
    }

    /** Shows a tab's news: the count when above 0 (a dot for -1), nothing for 0. */
    void setNotify(TextView count, ImageView tip, int value) {
        count.setVisibility(value > 0 ? View.VISIBLE : View.GONE);
        count.setText(value > 99 ? "99+" : String.valueOf(value));
        tip.setVisibility(value < 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    /** The three pages, made from their fragment classes. */
    private class HomePagerAdapter extends FragmentPagerAdapter {

        HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), PAGE_FRAGMENTS[position]);
        }

        @Override
        public int getCount() {
            return PAGE_FRAGMENTS.length;
        }
    }
}
