/*
 * Hosts the life feed home screen: a tab strip and pager whose first page is a hot list and whose
 * other pages come from a server tab list, plus a post button, a notification bell with pulsing
 * layers and a timed ad banner. onCreate binds views, builds the indicator (which starts the tab
 * request), loads ads and queries the notification badge. The tab response fills tabList, which
 * later screens receive as an extra. Results from group picking, posting, phone binding and feed
 * reading come back through onActivityResult, which moves the pager to the server tab index plus
 * one. The ad countdown ticks on a scheduler thread but hops to the main thread before touching
 * views or countdownSeconds, and onDestroy stops the scheduler, the pulse handlers and the
 * animators.
 */
package com.talvotro.welove.life.newlife;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.welove.R;
import com.talvotro.welove.ad.AdDisplayManager;
import com.talvotro.welove.ad.AdLocalItem;
import com.talvotro.welove.ad.AdManager;
import com.talvotro.welove.ad.AdRecord;
import com.talvotro.welove.common.callback.ResultCallback;
import com.talvotro.welove.config.ApiConfigHolder;
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
import com.talvotro.welove.life.newlife.listener.PageSwitchListener;
import com.talvotro.welove.model.receive.ad.AdReceive;
import com.talvotro.welove.prefs.AppPreferences;
import com.talvotro.welove.session.SessionManager;
import com.talvotro.welove.push.manager.PushManager;
import com.talvotro.welove.push.notify.badge.PushBadgeManager;
import com.talvotro.welove.rxapi.newLife.request.LifeFeedReadTimeReq;
import com.talvotro.welove.rxapi.newLife.request.LifeTabListReq;
import com.talvotro.welove.rxapi.newLife.response.LifeTabListResult;
import com.talvotro.welove.network.ApiResponse;
import com.talvotro.welove.rxnetwork.base.exception.ApiException;
import com.talvotro.welove.rxnetwork.base.exception.handler.ActivityErrorContext;
import com.talvotro.welove.rxnetwork.base.exception.handler.ErrorChain;
import com.talvotro.welove.rxnetwork.base.exception.handler.ErrorMessage;
import com.talvotro.welove.rxnetwork.base.manager.RequestManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.settings.BindPhoneActivity;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.FastClickUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.WeloveStringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 主页
 */

public class NewLifeActivity extends ScreenLockBaseActivity implements SimplePromptDialogFragment.PromptConfirmListener, PageSwitchListener {

    /**
     * Request code for the group list screen; its result is only acted on when the result code
     * equals resultGroupSelected.
     */
    public static int requestGroupList = 101;

    /**
     * Request code whose result carries "feedId" and "time" extras that onActivityResult reports
     * to the server as read time.
     */
    public static int requestFeedRead = 103;

    /**
     * Result code the group list screen must return for the chosen "group" index to be applied to
     * the pager.
     */
    public static int resultGroupSelected = 102;

    @BindView(R.id.viewpager_life)
    ViewPager viewpagerLife;

    @BindView(R.id.scroll_indicator_life)
    ScrollIndicatorView scrollIndicatorLife;

    @BindView(R.id.rl_recyclerview)
    RelativeLayout rlRecyclerview;

    /**
     * Couples the scroll indicator and the view pager; created in initIndicator, and its adapter
     * is only set once the tab list arrives.
     */
    IndicatorViewPager indicatorViewPager;

    @BindView(R.id.fab_post_feed)
    RelativeLayout fabPostFeed;

    @BindView(R.id.iv_group_list)
    ImageView ivGroupList;

    @BindView(R.id.ab_life_home_nav_notification_btn)
    LinearLayout abLifeHomeNavNotificationBtn;

    @BindView(R.id.ab_life_home_nav_notify_count)
    TextView abLifeHomeNavNotifyCount;

    @BindView(R.id.ab_life_home_nav_notify_dot)
    ImageView abLifeHomeNavNotifyDot;

    @BindView(R.id.ab_life_home_notification_layer_0)
    ImageView abLifeHomeNotificationLayer0;

    @BindView(R.id.ab_life_home_notification_layer_1)
    ImageView abLifeHomeNotificationLayer1;

    @BindView(R.id.ab_life_home_notification_layer_h)
    ImageView abLifeHomeNotificationLayerH;

    /**
     * Pulse animators for the two ring layers, built lazily in startNotificationAnimations and
     * ended in stopNotificationAnimations; both stay null until the first pulse starts.
     */
    private AnimatorSet animatorLayer0;

    private AnimatorSet animatorLayer1;

    /**
     * Server tab list, null until tabListCallback receives it, so screens opened before that get a
     * null extra.
     */
    private LifeTabListResult tabList;

    @BindView(R.id.ad_show_layout)
    RelativeLayout adShowLayout;

    @BindView(R.id.ad_show_image)
    ImageView adShowImage;

    @BindView(R.id.ad_show_close_img)
    ImageView adShowCloseImg;

    @BindView(R.id.ab_life_home_user_center)
    LinearLayout abLifeHomeUserCenter;

    @BindView(R.id.iv_life_title_close)
    LinearLayout ivLifeTitleClose;

    /**
     * Single background thread that fires the ad countdown ticks; shut down in onDestroy, after
     * which nothing more can be scheduled on it.
     */
    private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * Bound to the thread that constructs the activity, the main thread, so countdown ticks posted
     * here run where views may be touched.
     */
    private final Handler mainHandler = new Handler();

    @BindView(R.id.rl_group_list)
    RelativeLayout rlGroupList;

    @BindView(R.id.rl_main_notification_title)
    RelativeLayout rlMainNotificationTitle;

    @BindView(R.id.ab_life_home_notification)
    RelativeLayout abLifeHomeNotification;

    private AdManager adManager;
    /**
     * Ticks left before the banner closes itself; decremented only on the main thread and reset to
     * 4 by dismissAd.
     */
    private int countdownSeconds = 4;
    /**
     * Handle of the running countdown so it can be cancelled before a new one starts or when the
     * ad is dismissed.
     */
    private ScheduledFuture<?> countdownTask;
    private String logTag = NewLifeActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views must be bound before initIndicator, initAds and loadNotificationState run, since
        // all of them use the bound fields.
        setContentView(R.layout.activity_new_life);
        ButterKnife.bind(this);
        initIndicator();
        initAds();
        loadNotificationState();

        fabPostFeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores repeated taps on the same view id in quick succession, so only one post
                // screen or prompt opens.
                if(FastClickUtil.notFastClick(v.getId())) {
                    // Posting needs a bound phone number; without one a prompt is shown whose
                    // confirm button leads to onConfirm and the bind screen.
                    if (!WeloveStringUtil.isEmpty(SessionManager.getInstance().getPhoneNumber())) {
                        Intent intent = new Intent(NewLifeActivity.this, NewlifePostActivity.class);
                        intent.putExtra(NewlifePostActivity.EXTRA_LIST, tabList);
                        // The current pager page is passed as is, so index 0 is the hot page and
                        // server tab n sits at n plus one.
                        intent.putExtra(NewlifePostActivity.EXTRA_POSITION, indicatorViewPager.getCurrentItem());
                        startActivityForResult(intent, NewlifePostActivity.REQUEST_POST);
                    } else {
                        SimplePromptDialogFragment fragment = new SimplePromptDialogFragment();
                        fragment.setContent(getString(R.string.verify_text1) + getString(R.string.verify_text2));
                        fragment.setTitle("提示");
                        fragment.setConfirmText("去绑定");
                        fragment.setListener(NewLifeActivity.this);
                        fragment.showDialog(getSupportFragmentManager());
                    }
                }
            }
        });


        // Clears the first-enter flag for this user on the first visit; later visits find it false
        // and skip the write.
        if (AppPreferences.getInstance().isLifeFirstEnter(SessionManager.getInstance().getUserId())){
            AppPreferences.getInstance().setLifeFirstEnter(SessionManager.getInstance().getUserId(), false);
        }
    }


    private void initAds() {
        // Ads loaded here are handed to AdDisplayManager keyed by the key and position the
        // listener receives; refreshAdBanner later reads slot 6 back through getLocalAd.
        adManager = new AdManager(ApiConfigHolder.getInstance().getAppContext());
        adManager.setAdListener(new AdManager.AdListener() {
            @Override
            public void onAdLoaded(Object data, String key, int type, int position) {
                AdDisplayManager.getInstance().saveAd((AdReceive)data, key, position);
            }
        });

        adManager.loadAds(1, 6);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //刷新广告条
        refreshAdBanner();
    }

    @Override
    protected void onDestroy() {
        scheduler.shutdownNow();
        handlerLayer0.removeCallbacksAndMessages(null);
        handlerLayer1.removeCallbacksAndMessages(null);
        stopNotificationAnimations();
        super.onDestroy();
    }


    public void refreshAdBanner() {
        if (adManager != null) {
            // The same slot number 6 is used by getLocalAd here and by getRecord and saveRecord in
            // dismissAd, so display records match the shown banner.
            final AdLocalItem item = adManager.getLocalAd(6);
            if (item != null) {
                ImageLoader.getInstance().load(item.getLocalPath()).shape(1).
                        radius(DensityUtil.dip2px(10)).into(adShowImage);

                adShowImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Recording the dismissal before opening the ad also cancels the
                        // countdown, so the timer cannot hide the banner again behind the opened
                        // target.
                        dismissAd(item.getId());
                        adManager.openAd(NewLifeActivity.this, item.getOpType(), item.getGameType(), item.getFeedId(), item.getLink(), item.getLinkName());
                    }
                });
                adShowLayout.setVisibility(View.VISIBLE);
                adShowCloseImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissAd(item.getId());
                    }
                });
                // The banner only closes on a tap or when this countdown runs out.
                startAdCountdown(item);
            } else {
                adShowLayout.setVisibility(View.GONE);

            }
        }
    }



    private void startAdCountdown(final AdLocalItem item) {
        // Drops any earlier tick task so two timers never decrement the same counter;
        // countdownSeconds itself is not reset here, so a restart continues from the remaining
        // value.
        cancelCountdown();
        // First tick at delay 0, then every 1000 ms: starting from 4 the ticks at 0, 1, 2 and 3
        // seconds count down to 0 and the tick at 4 seconds dismisses the ad.
        countdownTask = scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Ticks arrive on the scheduler thread; posting moves the counter change and the
                // view update onto the main thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (countdownSeconds <= 0) {
                            dismissAd(item.getId());
                        } else {
                            countdownSeconds --;
                        }
                    }
                });
            }
        }, 0, 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * Cancels the countdown, adds one to the stored show count for this ad (1 when no record
     * exists), saves it with the current time, hides the banner and resets the counter to 4.
     */
    public void dismissAd(long id) {
        try {
            cancelCountdown();

            AdRecord record = AdDisplayManager.getInstance().getRecord(6, id);
            int showCount = 1;
            if (record != null) {
                showCount = record.getCount() + 1;
            }
            //如果广告已经关闭了，需要记录一下
            AdDisplayManager.getInstance().saveRecord(6, id, showCount, System.currentTimeMillis());
            adShowLayout.setVisibility(View.GONE);
            countdownSeconds = 4;
        } catch (Exception e){
            Log.d(logTag, "maybe current page is destroy");
        }
    }

    private void cancelCountdown() {
        if (countdownTask != null) {
            // Passing true interrupts a tick in progress; the field is cleared so the next cancel
            // is a no-op.
            countdownTask.cancel(true);
            countdownTask = null;
        }
    }

    private void initIndicator(){
        // Selected tab text uses the pink color at size 16.8, unselected tabs the dark color at
        // size 16.
        scrollIndicatorLife.setOnTransitionListener(new com.shizhefei.view.indicator.transition.OnTransitionTextListener()
                .setColor(ResourceUtil.getColor(R.color.pink_primary), ResourceUtil.getColor(R.color.text_color_dialog_303032))
                .setSize(16.8f, 16));

        //设置滚动线的样式
        IndicatorLineScrollBar scrollBar = new IndicatorLineScrollBar(
                this, ResourceUtil.getDrawable(R.drawable.new_life_indicator_downline), DensityUtil.dip2px(3));
        scrollIndicatorLife.setScrollBar(scrollBar);

        // Keeps two pages on each side of the current one alive, so nearby feed lists are not
        // rebuilt on every swipe.
        viewpagerLife.setOffscreenPageLimit(2);

        //初始化indicator
        indicatorViewPager  = new IndicatorViewPager(scrollIndicatorLife, viewpagerLife);
        // Starts the tab request; the adapter is only attached when tabListCallback receives the
        // result.
        loadTabs();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == requestGroupList) {
            if (resultCode == resultGroupSelected) {
                int tabPostion = data.getIntExtra("group", 0);
                // Server tab index plus one because page 0 is the hot list, so group 2 opens page
                // 3.
                indicatorViewPager.setCurrentItem(tabPostion+1, false);
            }
        } else if (requestCode == NewlifePostActivity.REQUEST_POST) {
            if (resultCode == RESULT_OK) {
                int tabPostion = data.getIntExtra("group", 0);
                // After a post, the target group is stored both as the last group and as the tab
                // to refresh, then the pager jumps to it.
                AppPreferences.getInstance().setLifeLastGroup(SessionManager.getInstance().getUserId(), tabPostion);
                AppPreferences.getInstance().setNewLifeRefreshTab(SessionManager.getInstance().getUserId(), tabPostion);
                indicatorViewPager.setCurrentItem(tabPostion+1, false);
            }
        } else if (requestCode == requestFeedRead) {
            if (data != null) {
                long feedId = data.getLongExtra("feedId", 0);
                long time = data.getLongExtra("time", 0);
                // Only a real feed id with a positive read time is sent; a missing extra reads as
                // 0 and skips the request.
                if (feedId != 0 && time > 0) {
                    LifeFeedReadTimeReq req = new LifeFeedReadTimeReq(new ApiSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            onFeedReadResponse((ApiResponse)o);
                        }

                        // Empty handler, so the read-time response is discarded.
                        public void onFeedReadResponse(ApiResponse resp) {
                        }
                    }, this.getApplicationContext());
                    req.setFeedId(feedId);
                    req.setTime(time);
                    RequestManager.getInstance().execute(req);
                }

            }
        } else if(requestCode == BindPhoneActivity.REQUEST_BIND_PHONE) {
            // After a successful bind, opens the post screen with the same extras the post button
            // would pass.
            if(resultCode == RESULT_OK) {
                Intent intent = new Intent(NewLifeActivity.this, NewlifePostActivity.class);
                intent.putExtra(NewlifePostActivity.EXTRA_LIST, tabList);
                intent.putExtra(NewlifePostActivity.EXTRA_POSITION, indicatorViewPager.getCurrentItem());
                startActivityForResult(intent, NewlifePostActivity.REQUEST_POST);
                overridePendingTransition(R.anim.activity_transition_in_from_bottom, R.anim.activity_transition_none);
            }
        }
    }

    private void loadTabs(){
        // The activity is handed in as the request context; the reply arrives in tabListCallback.
        LifeTabListReq req = new LifeTabListReq(tabListCallback, this);
        RequestManager.getInstance().execute(req);
    }

    ApiSubscriber tabListCallback = new ApiSubscriber() {
        @Override
        public void onNext(Object o) {
            onTabListLoaded((LifeTabListResult) o);
        }

        // Shows the list area, keeps the result for later screens and attaches a new adapter built
        // from it, which creates the pages.
        public void onTabListLoaded(LifeTabListResult resp) {
            rlRecyclerview.setVisibility(View.VISIBLE);
            tabList = resp;
            indicatorViewPager.setAdapter( new TabPagerAdapter(getSupportFragmentManager(), resp, NewLifeActivity.this));

            //加载完成再show出来
            ivGroupList.setVisibility(View.VISIBLE);

            ivGroupList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(FastClickUtil.notFastClick(v.getId())) {
                        Intent intent = new Intent(NewLifeActivity.this, NewLifeGroupListActivity.class);
                        intent.putExtra("list", tabList);
                        startActivityForResult(intent, requestGroupList);
                    }
                }
            });
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // Only ApiException codes from 1501 through 1599 get extra handling; other errors get
            // just the base subscriber handling.
            if (e instanceof ApiException) {
                ApiException error = (ApiException)e;
                if (error.getErrorCode() > 1500 && error.getErrorCode() <= 1599) {
                    // The chain runs ActivityErrorContext first and then an ErrorMessage with
                    // empty text as its next handler.
                    ErrorChain errorChain = new ErrorChain();

                    ActivityErrorContext mErrorContext = new ActivityErrorContext(NewLifeActivity.this);
                    ErrorMessage errorMessage = new ErrorMessage("");

                    errorChain.addHandler(mErrorContext);

                    mErrorContext.setNextHandler(errorMessage);

                    errorChain.handleError(e);
                }
            }

        }
    };

    /**
     * One page more than the server tabs: page 0 is the hot feed and page n shows server tab n
     * minus one.
     */
    private class TabPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter{
        private LifeTabListResult tabList;
        private PageSwitchListener listener;

        public TabPagerAdapter(FragmentManager fm, LifeTabListResult tabList, PageSwitchListener listener) {
            super(fm);
            this.listener = listener;
            this.tabList = tabList;
        }

        @Override
        public int getCount() {
            // With three server tabs this returns 4; an empty list still yields the hot page.
            return tabList.getTabs().size() +1;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // Reuses the recycled tab view when the indicator supplies one, inflating only when it
            // is null.
            TextView textView = (TextView) convertView;
            if (textView == null) {
                textView = (TextView) getLayoutInflater().inflate(R.layout.tab_top, container, false);
            }

            if (position == 0){
                textView.setText("热门");
            }else{
                textView.setText(tabList.getTabs().get(position - 1).getName());
            }

            // Width is the measured text extent plus 18 dp of padding, so each tab fits its own
            // label.
            textView.setWidth(measureTextWidth(textView) * 1 + DensityUtil.dip2px(18));
            return textView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            if (position == 0) {
                // The hot page receives the activity as its page switch listener, which drives
                // onTabPositionChanged.
                NewLifeHotFeedListFragment f = new NewLifeHotFeedListFragment();
                f.setPageSwitchListener(this.listener);
                return f;
            } else {
                NewLifeFeedListFragment f = new NewLifeFeedListFragment();
                f.setTabListResult(this.tabList);
                f.setPresenter(this.listener);
                // Feed pages take the full tab list and their zero-based server index, hence
                // position minus one.
                f.setTabPosition(position-1);

                return f;
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Returns -1 for every page, the value PagerAdapter defines as POSITION_UNCHANGED.
            return -1;
        }


        /**
         * 计算TextView的宽度
         */
        private int measureTextWidth(TextView v) {
            if (v == null) {
                return 0;
            }
            Rect bounds = new Rect();
            String text = v.getText().toString();
            TextPaint paint = v.getPaint();
            paint.getTextBounds(text, 0, text.length(), bounds);
            int width = bounds.left + bounds.width();
            return width;
        }

    }

    @Override
    public void onTabPositionChanged(final int position) {
        if (position == 0){
            fabPostFeed.animate().translationX(0).setInterpolator(new LinearInterpolator()).start();
        }else{
            fabPostFeed.animate().translationX(fabPostFeed.getWidth()).setInterpolator(new LinearInterpolator()).start();
        }
    }


    private void loadNotificationState(){
        // The badge query only runs when PushBadgeManager reports a life notification; otherwise
        // the bell is reset straight away.
        if(PushBadgeManager.getInstance().hasLifeNotification() ) {
            List<PushManager.BadgeQuery> qs = new ArrayList<PushManager.BadgeQuery>(1);
            PushManager.BadgeQuery q = new PushManager.BadgeQuery();
            q.setType(1);
            // One query, type 1, for codes 21006 through 21007 inclusive.
            q.setMinCode(21006);
            q.setMaxCode(21007);
            qs.add(q);
            PushManager.getInstance().queryBadges(qs, new ResultCallback() {
                @Override
                public void returnResult(Object o) {
                    onBadgeResult((PushManager.BadgeQueryResult)o);
                }

                public void onBadgeResult(PushManager.BadgeQueryResult result) {
                    // Display type 1 shows a number, display type 0 shows a dot, and a zero count
                    // or any other type hides both.
                    if (result.getDisplayType() == 1 && result.getCount() > 0) {
                        showNotificationCount(result.getCount());
                    } else if (result.getDisplayType() == 0 && result.getCount() > 0) {
                        showNotificationDot();
                    } else {
                        hideNotification();
                    }

                }
            });
        } else {
            hideNotification();
        }
    }

    private void showNotificationCount(int count) {
        // Below API 11 the count is set in the action bar custom view and the plain icon is kept;
        // from API 11 on, the checked icon and the pulsing layers are used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ActionBar ab = getSupportActionBar();
            if(ab != null && ab.getCustomView() != null) {
                if(abLifeHomeNavNotifyCount != null) {
                    abLifeHomeNavNotifyCount.setVisibility(View.VISIBLE);
                    abLifeHomeNavNotifyCount.setText(formatCount(count));
                }
                if(abLifeHomeNavNotifyDot != null) {
                    abLifeHomeNavNotifyDot.setVisibility(View.GONE);
                }
            }
            // true here selects the plain icon with both pulse layers hidden.
            setNotificationIconChecked(true);
        } else {
            setNotificationIconChecked(false);
            startNotificationAnimations();
        }

    }

    private void showNotificationDot() {
        // Same split by API level as showNotificationCount, but makes the dot visible instead of
        // the count.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ActionBar ab = getSupportActionBar();
            if(ab != null && ab.getCustomView() != null) {
                if(abLifeHomeNavNotifyCount != null) {
                    abLifeHomeNavNotifyCount.setVisibility(View.GONE);
                }
                if(abLifeHomeNavNotifyDot != null) {
                    abLifeHomeNavNotifyDot.setVisibility(View.VISIBLE);
                }
            }
            setNotificationIconChecked(true);
        } else {
            setNotificationIconChecked(false);
            startNotificationAnimations();
        }

    }

    private void hideNotification() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                if(ab.getCustomView() != null) {
                    if(abLifeHomeNavNotifyCount != null) {
                        abLifeHomeNavNotifyCount.setVisibility(View.VISIBLE);
                    }
                    if(abLifeHomeNavNotifyDot != null) {
                        abLifeHomeNavNotifyDot.setVisibility(View.GONE);
                    }
                }

                setNotificationIconChecked(true);
            }
        } else {
            // Animators are ended before the plain icon hides the layers, so no restart fires
            // afterwards.
            stopNotificationAnimations();
            setNotificationIconChecked(true);
        }
    }

    /**
     * true sets the plain bell and hides both pulse layers; false sets the checked bell and shows
     * them. It does nothing unless all three layer views are bound.
     */
    public void setNotificationIconChecked(boolean unchecked) {
        if(abLifeHomeNotificationLayerH != null && abLifeHomeNotificationLayer0 != null && abLifeHomeNotificationLayer1 != null) {
            if(unchecked) {
                abLifeHomeNotificationLayerH.setImageResource(R.drawable.icon_main_nav_life_notification);
                abLifeHomeNotificationLayer0.setVisibility(View.GONE);
                abLifeHomeNotificationLayer1.setVisibility(View.GONE);
            } else {
                abLifeHomeNotificationLayerH.setImageResource(R.drawable.icon_main_nav_life_notification_checked);
                abLifeHomeNotificationLayer0.setVisibility(View.VISIBLE);
                abLifeHomeNotificationLayer1.setVisibility(View.VISIBLE);
            }
        }
    }

    private String formatCount(int count) {
        // Values below 100 print as digits and anything from 100 up prints as "99+", so 150 shows
        // "99+".
        if(count < 100) {
            return String.valueOf(count);
        } else {
            return "99+";
        }
    }

    public void stopNotificationAnimations() {
        if(animatorLayer1 != null) {
            // Listeners are removed before end(), because end() fires onAnimationEnd, whose
            // listener would restart both layers.
            animatorLayer1.removeAllListeners();
            animatorLayer1.end();
        }
        if(animatorLayer0 != null) {
            animatorLayer0.removeAllListeners();
            animatorLayer0.end();
        }
    }

    /**
     * Layer 0 pulses at once and layer 1 400 ms later; when layer 1 ends it restarts both, so the
     * pulses loop until stopNotificationAnimations removes that listener.
     */
    public void startNotificationAnimations() {
        if(abLifeHomeNotificationLayer0 != null && abLifeHomeNotificationLayer1 != null) {
            if(handlerLayer0 != null) {
                handlerLayer0.post(new Runnable() {
                    @Override
                    public void run() {
                        // Built on the main thread through the handler; each call makes a new
                        // AnimatorSet, replacing the previous reference.
                        animatorLayer0 = createPulseAnimator(abLifeHomeNotificationLayer0);
                        if(animatorLayer0 != null) {
                            animatorLayer0.start();

                        }
                    }
                });
            }
            if(handlerLayer1 != null) {
                handlerLayer1.post(new Runnable() {
                    @Override
                    public void run() {
                        animatorLayer1 = createPulseAnimator(abLifeHomeNotificationLayer1);
                        if(animatorLayer1 != null) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                animatorLayer1.setStartDelay(400);
                                animatorLayer1.start();
                                // The listener is added after start(), which is fine since it only
                                // needs the end event.
                                animatorLayer1.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                            // By the time layer 1 ends, layer 0 has already
                                            // finished its 5000 ms set, so both restart with the
                                            // same 400 ms offset.
                                            animatorLayer0.start();
                                            animatorLayer1.setStartDelay(400);
                                            animatorLayer1.start();
                                        }
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                });
                            }

                        }
                    }
                });
            }
        }
    }

    /**
     * Handlers used only to post the pulse start-up; their pending posts are removed in onDestroy.
     */
    private Handler handlerLayer0 = new Handler();

    private Handler handlerLayer1 = new Handler();

    /**
     * Pulse: scale 1.0 to 1.4 while fading to transparent over 500 ms, played twice (1000 ms),
     * then a hold at normal scale and full opacity for 2000 ms, played twice (4000 ms), for 5000
     * ms per run.
     */
    public AnimatorSet createPulseAnimator(View view) {
        ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.4f), PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.4f), PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f)).setDuration(500);
        scaleAnimator.setRepeatCount(1);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.0f), PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.0f), PropertyValuesHolder.ofFloat("alpha", 1.0f, 1.0f)).setDuration(2000);
        alphaAnimator.setRepeatCount(1);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(scaleAnimator, alphaAnimator);

        return animatorSet;
    }

    @Override
    public void onConfirm(Object tag, int which) {

        Intent intent = new Intent(this , BindPhoneActivity.class);
        startActivityForResult(intent , BindPhoneActivity.REQUEST_BIND_PHONE);
        overridePendingTransition(R.anim.activity_transition_in_from_bottom,R.anim.activity_transition_none);
    }

    @OnClick({R.id.ab_life_home_nav_notification_btn, R.id.ab_life_home_user_center, R.id.iv_life_title_close})
    public void onViewClicked(View view) {
        if(FastClickUtil.notFastClick(view.getId())) {
            switch (view.getId()) {
                case R.id.ab_life_home_user_center:
                    Intent intent = new Intent(NewLifeActivity.this, NewLifeUserCenterActivity.class);
                    intent.putExtra("tabs", tabList);
                    startActivity(intent);
                    break;
                case R.id.ab_life_home_nav_notification_btn:
                    Intent intent1 = new Intent(NewLifeActivity.this, NewLifeReplyNotificationActivity.class);
                    intent1.putExtra("tabs", tabList);
                    startActivity(intent1);
                    // The badge is cleared before reloading, so loadNotificationState reads the
                    // cleared state.
                    PushBadgeManager.getInstance().clearLifeNotification();
                    loadNotificationState();
                    break;
                case R.id.iv_life_title_close:
                    finish();
                    break;
            }
        }
    }
}
