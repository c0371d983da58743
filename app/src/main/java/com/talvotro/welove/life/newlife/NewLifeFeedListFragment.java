/*
 * Shows one tab's feed list from the server through NewLifeAdapter in a recycler view that
 * supports pull-to-refresh and load-more. tabListResult and tabPosition must be set through the
 * setters before any request runs, because every request reads the tab id from them. The feedType
 * field holds the active filter (all, good or new), which the three header tabs or the
 * FeedFilterListener methods change. First loads, filter switches and refreshes replace the list,
 * while load-more appends to it, using the last item's time as a cursor. Scrolling slides the
 * header bar in and out, and results from detail screens update like state or remove an item.
 */
package com.talvotro.welove.life.newlife;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.rx.lifecycle.components.base.RequestContext;
import com.talvotro.welove.R;
import com.talvotro.welove.component.base.BaseFragment;
import com.talvotro.welove.life.newlife.listener.FeedFilterListener;
import com.talvotro.welove.life.newlife.listener.PageSwitchListener;
import com.talvotro.welove.life.newlife.adapter.NewLifeAdapter;
import com.talvotro.welove.prefs.AppPreferences;
import com.talvotro.welove.session.SessionManager;
import com.talvotro.welove.rxapi.newLife.request.LifeFeedListReq;
import com.talvotro.welove.rxapi.newLife.response.LifeFeedListResult;
import com.talvotro.welove.rxapi.newLife.response.LifeTabListResult;
import com.talvotro.welove.rxnetwork.base.exception.handler.ActivityErrorContext;
import com.talvotro.welove.rxnetwork.base.exception.handler.ErrorChain;
import com.talvotro.welove.rxnetwork.base.exception.handler.ErrorMessage;
import com.talvotro.welove.rxnetwork.base.manager.RequestManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.views.pageindicator.image.BaseImagePageIndicatorActivity;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class NewLifeFeedListFragment extends BaseFragment implements FeedFilterListener {

    private static final String TAG = NewLifeFeedListFragment.class.getName();

    /**
     * Index into tabListResult.getTabs(); every request reads the tab id at this index, so it must
     * be in range before any load.
     */
    private int tabPosition;
    private LifeTabListResult tabListResult;
    /**
     * The list handed to the adapter at construction and passed again on every setFeeds; it is
     * cleared and refilled in place rather than replaced.
     */
    private List<LifeFeedListResult.LifeFeeds> feeds;
    private NewLifeAdapter adapter;
    Unbinder unbinder;

    private LinearLayoutManager layoutManager;
    /**
     * False while a full load started by loadFeeds is in flight, and true once feedCallback
     * delivers a result; load-more inserts an ad only when it is true.
     */
    private boolean dataLoaded;

    /**
     * Filter codes sent both as the request type and as the adapter's filter mode.
     */
    private int TYPE_ALL = 0;
    private int TYPE_GOOD = 1;
    private int TYPE_NEW = 2;

    @BindView(R.id.tv_feed_all)
    TextView tvFeedAll;

    @BindView(R.id.rl_feed_all)
    RelativeLayout rlFeedAll;

    @BindView(R.id.tv_feed_good)
    TextView tvFeedGood;

    @BindView(R.id.rl_feed_good)
    RelativeLayout rlFeedGood;

    @BindView(R.id.tv_feed_new)
    TextView tvFeedNew;

    @BindView(R.id.rl_feed_new)
    RelativeLayout rlFeedNew;

    @BindView(R.id.rv_new_life)
    WeloveXRecyclerView rvNewLife;

    PageSwitchListener presenter;

    /**
     * Pending ads; load-more takes the first entry and removes it once it has been inserted into
     * feeds.
     */
    List<TTFeedAd> adFeeds = new ArrayList<>();

    @BindView(R.id.ll_head_layout)
    LinearLayout llHeadLayout;

    /**
     * The scroll offset recorded when scrolling last went idle; onScrolled measures the distance
     * from it to decide whether to hide or show the header.
     */
    private int lastScrollOffset = 0;
    /**
     * Allows at most one hide or show per scroll gesture; it is cleared when either one fires and
     * set again when scrolling goes idle.
     */
    private boolean headToggleEnabled = true;

    public void setTabPosition(int position) {
        this.tabPosition = position;
    }

    public void setTabListResult(LifeTabListResult tabListResult) {
        this.tabListResult = tabListResult;
    }

    public void setPresenter(PageSwitchListener presenter) {
        this.presenter = presenter;
    }

    //==============================================================================================
    //Methods for/from SuperClass/Interfaces

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WeloveLog.d(TAG, "initViews");
        View view = inflater.inflate(R.layout.new_life_item_fragment, container, false);
        // Binding must come before setupTabs and setupRecyclerView, since both touch the bound
        // views straight away.
        unbinder = ButterKnife.bind(this, view);
        setupTabs();
        setupRecyclerView();
        return view;
    }

    @Override
    protected void initData() {
        WeloveLog.d(TAG, "initData");
        loadFeeds();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Becoming visible returns the filter to "all"; when another filter was active, the list
        // is reloaded so its contents match.
        if (feedType != TYPE_ALL && null != rvNewLife) {
            loadAllFeeds();
        }
        // Here the stored refresh marker for this tab is only cleared, without a reload; -1
        // matches no tab, so onResume will not reload for it later.
        if (tabPosition == AppPreferences.getInstance().getNewLifeRefreshTab(SessionManager.getInstance().getUserId())) {
            AppPreferences.getInstance().setNewLifeRefreshTab(SessionManager.getInstance().getUserId(), -1);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BaseImagePageIndicatorActivity.IMAGE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The detail screen reports like state as a boolean, which is turned into the 1/0
                // int the feed model stores, so true with a count of 5 sets isLike 1 and likeCnt
                // 5.
                int isLiked = data.getBooleanExtra(BaseImagePageIndicatorActivity.EXTRA_IS_LIKE, false) ? 1 : 0;
                int likeCnt = data.getIntExtra(BaseImagePageIndicatorActivity.EXTRA_LIKE_COUNT, 0);
                // The "feed_position" extra is used directly as an index into feeds and defaults
                // to 0 when absent, so it must refer to the same list the screen was opened from.
                int momentPosition = data.getIntExtra("feed_position", 0);
                feeds.get(momentPosition).setLikeCnt(likeCnt);
                feeds.get(momentPosition).setIsLike(isLiked);
                adapter.replaceFeeds(feeds);
            }
        } else if (requestCode == NewLifeActivity.requestFeedRead) {
            if (resultCode == Activity.RESULT_OK) {
                int isLiked = data.getBooleanExtra(BaseImagePageIndicatorActivity.EXTRA_IS_LIKE, false) ? 1 : 0;
                int likeCnt = data.getIntExtra(BaseImagePageIndicatorActivity.EXTRA_LIKE_COUNT, 0);
                int momentPosition = data.getIntExtra("feed_position", 0);
                feeds.get(momentPosition).setLikeCnt(likeCnt);
                feeds.get(momentPosition).setIsLike(isLiked);
                adapter.replaceFeeds(feeds);
            }

            // This branch is checked separately from RESULT_OK, so a changed result removes the
            // item at the returned "position" without touching like state.
            if (resultCode == NewLifeFeedActivity.resultCodeChanged) {
                int position = data.getIntExtra("position", 0);
                removeFeedAt(position);
            }
        }
    }

    //==============================================================================================
    //Methods for business
    private void setupRecyclerView() {
        // The layout manager is kept in a field because onScrolled asks it for the first
        // completely visible position.
        layoutManager = new LinearLayoutManager(rvNewLife.getContext(), LinearLayoutManager.VERTICAL, false);
        rvNewLife.setLayoutManager(layoutManager);
        rvNewLife.setPullRefreshEnabled(true);
        rvNewLife.setLoadingMoreEnabled(true);
        rvNewLife.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // presenter is used without a null check, so setPresenter must be called before
                // the user can scroll.
                presenter.onScrollStateChanged(newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    headToggleEnabled = true;
                    // The baseline is captured only at idle, so within one gesture the distance is
                    // measured from where the gesture began.
                    lastScrollOffset = rvNewLife.computeVerticalScrollOffset();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleView = layoutManager.findFirstCompletelyVisibleItemPosition();
                int offsetY = rvNewLife.computeVerticalScrollOffset();
                if (headToggleEnabled) {
                    // The thresholds differ: hiding needs 50dp of downward travel and showing
                    // needs 100dp upward. At 3x density, a baseline of 300px and a current offset
                    // of 460px give 160 > 150, so the head is hidden.
                    if (offsetY - lastScrollOffset > DensityUtil.dip2px(50)) {
                        headToggleEnabled = false;
                        hideHead();
                    } else if (offsetY - lastScrollOffset < -DensityUtil.dip2px(100)) {
                        headToggleEnabled = false;
                        showHead();
                    }
                }

                // Once the first completely visible item is index 2 or later, or none is
                // completely visible (-1), the child under the header's bottom centre is probed,
                // and its Integer tag decides whether the sticky header shows; near the top it is
                // always hidden.
                if (firstVisibleView >= 2 || firstVisibleView < 0) {
                    View v = recyclerView.findChildViewUnder(llHeadLayout.getMeasuredWidth() / 2, llHeadLayout.getMeasuredHeight());
                    if (null != v) {
                        if (null != v.getTag()) {
                            // The tag is cast to Integer, so any child carrying a tag of another
                            // type would throw here.
                            int position = (Integer) v.getTag();
                            if (position == 1) {
                                if (v.getTop() >= 0) {
                                    //stick header done offset
                                    llHeadLayout.setVisibility(View.GONE);
                                } else {
                                    //header layout visible
                                    llHeadLayout.setVisibility(View.VISIBLE);
                                }

                            } else if (position == 3) {
                                //stick header offset
                                llHeadLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else {
                    llHeadLayout.setVisibility(View.GONE);
                }
            }
        });
        rvNewLife.setLoadingMoreProgressStyle(7);
        rvNewLife.setLoadingListener(new WeloveXRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                LifeFeedListReq req = new LifeFeedListReq(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        LifeFeedListResult response = (LifeFeedListResult) o;
                        // A refresh replaces the whole list with the first page, dropping any
                        // items load-more had added.
                        feeds.clear();
                        feeds.addAll(response.getFeeds());
                        adapter.setFeeds(feeds);
                        // ButterKnife's unbind sets the bound views to null, so this check covers
                        // a response that arrives after onDestroyView; the adapter is still
                        // updated before it.
                        if (null == rvNewLife) {
                            return;
                        }
                        rvNewLife.refreshComplete();
                        // Refresh requests use the current feedType, so the "all" styling is only
                        // applied when that filter is active.
                        if (feedType != TYPE_ALL) {
                            return;
                        }
                        tvFeedAll.setBackgroundResource(R.drawable.life_tab_gray_radius_bg);
                        tvFeedAll.setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_303032));
                        tvFeedNew.setBackgroundResource(R.color.white);
                        tvFeedNew.setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_items));
                        tvFeedGood.setBackgroundResource(R.color.white);
                        tvFeedGood.setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_items));

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (null != rvNewLife) {
                            rvNewLife.refreshFailed();
                        }

                        // Errors go through a chain: the base handler passes to the activity
                        // context, which passes to a message handler carrying the generic failure
                        // string. The same chain is built in each failure callback.
                        ErrorChain errorChain = new ErrorChain();
                        ActivityErrorContext errorContext = new ActivityErrorContext(getActivity());
                        ErrorMessage errorMessage = new ErrorMessage(ResourceUtil.getStr(R.string.group_feed_operation_failed));
                        errorChain.setNextHandler(errorContext);
                        errorContext.setNextHandler(errorMessage);
                        errorChain.handleError(e);
                    }
                }, (RequestContext) getActivity());

                req.setType(feedType);
                // top=1 with time=0 asks for a fresh first page; load-more leaves top unset and
                // sends a time cursor instead.
                req.setTop(1);
                req.setTabId(tabListResult.getTabs().get(tabPosition).getTabId());
                req.setTime(0);
                RequestManager.getInstance().execute(req);
            }

            @Override
            public void onLoadMore() {
                // With an empty list there is no last item to take a cursor from, so no request is
                // made.
                if (null != feeds && feeds.size() > 0) {

                    LifeFeedListReq req = new LifeFeedListReq(new ApiSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            LifeFeedListResult response = (LifeFeedListResult) o;
                            feeds.addAll(response.getFeeds());

                            // Once the list holds at least 24 items, one ad is placed at index 24.
                            // For example, 20 items plus 20 new ones make 40, and the ad goes in
                            // at 24, pushing the old item 24 to index 25. Each later load-more
                            // that passes this check inserts another ad at 24 while ads remain.
                            if (feeds.size() >= 24 && adFeeds.size() > 0 && dataLoaded) {
                                LifeFeedListResult.LifeFeeds adFeed = new LifeFeedListResult.LifeFeeds();
                                adFeed.setIsAd(1);
                                TTFeedAd data = adFeeds.get(0);
                                adFeed.setTtFeedAd(data);
                                feeds.add(24, adFeed);
                                adFeeds.remove(data);
                            }
                            adapter.setFeeds(feeds);

                            if (null != rvNewLife) {
                                rvNewLife.loadMoreComplete();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            if (null != rvNewLife) {
                                rvNewLife.loadMoreFailed();
                            }

                            ErrorChain errorChain = new ErrorChain();
                            ActivityErrorContext errorContext = new ActivityErrorContext(getActivity());
                            ErrorMessage errorMessage = new ErrorMessage(ResourceUtil.getStr(R.string.group_feed_operation_failed));
                            errorChain.setNextHandler(errorContext);
                            errorContext.setNextHandler(errorMessage);
                            errorChain.handleError(e);
                        }
                    }, (RequestContext) getActivity());

                    req.setTabId(tabListResult.getTabs().get(tabPosition).getTabId());
                    req.setType(feedType);
                    // All and good pages are paged by the last item's mtime, while new pages use
                    // its time field.
                    if (feedType == TYPE_ALL || feedType == TYPE_GOOD) {
                        req.setTime(feeds.get(feeds.size() - 1).getMtime());
                    } else if (feedType == TYPE_NEW) {
                        req.setTime(feeds.get(feeds.size() - 1).getTime());
                    }

                    RequestManager.getInstance().execute(req);
                }
            }
        });

        // The list and adapter are created only here, after the listeners are registered;
        // initData's load relies on both existing.
        feeds = new ArrayList<>();
        adapter = new NewLifeAdapter(this, feeds, tabListResult, tabPosition, this);
        adapter.setFilterMode(TYPE_ALL);
        rvNewLife.setAdapter(adapter);
        // resetTabSelection skips styling while the adapter is null, so it is called only after
        // the adapter has been created.
        resetTabSelection();
    }

    private void setupTabs() {
        // The initial "all" styling uses text_primary, whereas later selections use
        // text_color_dialog_303032.
        tvFeedAll.setBackgroundResource(R.drawable.life_tab_gray_radius_bg);
        tvFeedAll.setTextColor(ResourceUtil.getColor(R.color.text_primary));
        rlFeedAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAllFeeds();
            }
        });

        tvFeedGood.setBackgroundResource(R.color.white);
        tvFeedGood.setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_items));
        rlFeedGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadGoodFeeds();
            }
        });

        tvFeedNew.setBackgroundResource(R.color.white);
        tvFeedNew.setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_items));
        rlFeedNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNewFeeds();
            }
        });
    }


    public void removeFeedAt(int position) {
        // position must be within feeds, otherwise ArrayList.remove throws
        // IndexOutOfBoundsException.
        feeds.remove(position);
        adapter.setFeeds(feeds);
    }

    public void showHead() {
        llHeadLayout.animate().translationY(0).setInterpolator(new LinearInterpolator()).start();
    }

    public void hideHead() {
        // The head slides up by its own measured height; before layout that height is 0, so
        // nothing moves.
        llHeadLayout.animate().translationY(-llHeadLayout.getHeight()).setInterpolator(new LinearInterpolator()).start();
    }

    private void loadFeeds() {
        // With no tab data, the load is skipped entirely and the view state is left unchanged.
        if (null != tabListResult) {
            dataLoaded = false;
            LifeFeedListReq req = new LifeFeedListReq(feedCallback, (RequestContext) getActivity());
            req.setTabId(tabListResult.getTabs().get(tabPosition).getTabId());
            req.setType(feedType);
            req.setTop(1);
            req.setTime(0);

            RequestManager.getInstance().execute(req);
        }
    }

    /**
     * Shared by loadFeeds and all three filter loaders, so any of them replaces the list in place
     * and shows the empty view when the page has zero items.
     */
    ApiSubscriber feedCallback = new ApiSubscriber() {

        @Override
        public void onNext(Object o) {
            LifeFeedListResult response = (LifeFeedListResult) o;
            dataLoaded = true;
            showContentView();
            feeds.clear();
            feeds.addAll(response.getFeeds());
            adapter.setFeeds(feeds);

            if (feeds.size() < 1) {
                showEmptyView();
            }

        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            showErrorView();
            ErrorChain errorChain = new ErrorChain();
            ActivityErrorContext errorContext = new ActivityErrorContext(getActivity());
            ErrorMessage errorMessage = new ErrorMessage(ResourceUtil.getStr(R.string.group_feed_operation_failed));
            errorChain.setNextHandler(errorContext);
            errorContext.setNextHandler(errorMessage);
            errorChain.handleError(e);
        }
    };

    /**
     * The current filter; refresh, load-more and onVisible all read it, so changing it without
     * reloading would page the existing list with the wrong cursor field.
     */
    private int feedType = TYPE_ALL;

    @Override
    public void onResume() {
        super.onResume();
        // Reloads when the stored refresh marker for this user names this tab, then sets it to -1
        // so the reload happens only once.
        if (tabPosition == AppPreferences.getInstance().getNewLifeRefreshTab(SessionManager.getInstance().getUserId())) {
            loadFeeds();
            AppPreferences.getInstance().setNewLifeRefreshTab(SessionManager.getInstance().getUserId(), -1);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the bound views are null, which is why the asynchronous callbacks check
        // rvNewLife before using it.
        unbinder.unbind();
    }

    private void resetTabSelection() {
        // feedType is always reset to "all", but the tab styling and adapter mode are updated only
        // when both the views and the adapter exist.
        feedType = TYPE_ALL;
        if (null != tvFeedAll && null != adapter) {
            tvFeedAll.setBackgroundResource(R.drawable.life_tab_gray_radius_bg);
            tvFeedAll.setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_303032));
            tvFeedNew.setBackgroundResource(R.color.white);
            tvFeedNew.setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_items));
            tvFeedGood.setBackgroundResource(R.color.white);
            tvFeedGood.setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_items));

            adapter.setFilterMode(feedType);
        }
    }

    private void loadAllFeeds() {
        resetTabSelection();
        LifeFeedListReq req = new LifeFeedListReq(feedCallback, (RequestContext) getActivity());
        req.setTabId(tabListResult.getTabs().get(tabPosition).getTabId());
        req.setType(feedType);
        req.setTime(0);
        req.setTop(1);
        // The list is scrolled to the top straight away, while its contents change only when
        // feedCallback receives the response.
        rvNewLife.scrollToPosition(0);
        RequestManager.getInstance().execute(req);
    }

    private void loadNewFeeds() {
        feedType = TYPE_NEW;
        tvFeedAll.setBackgroundResource(R.color.white);
        tvFeedAll.setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_items));
        tvFeedNew.setBackgroundResource(R.drawable.life_tab_gray_radius_bg);
        tvFeedNew.setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_303032));
        tvFeedGood.setBackgroundResource(R.color.white);
        tvFeedGood.setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_items));

        LifeFeedListReq req = new LifeFeedListReq(feedCallback, (RequestContext) getActivity());
        req.setTabId(tabListResult.getTabs().get(tabPosition).getTabId());
        req.setType(feedType);
        req.setTime(0);
        req.setTop(1);
        RequestManager.getInstance().execute(req);
        rvNewLife.scrollToPosition(0);
        // The adapter switches filter mode at once, before the new page arrives, so for a moment
        // the old items are shown under the new mode.
        adapter.setFilterMode(feedType);
    }

    private void loadGoodFeeds() {
        feedType = TYPE_GOOD;
        tvFeedAll.setBackgroundResource(R.color.white);
        tvFeedAll.setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_items));
        tvFeedNew.setBackgroundResource(R.color.white);
        tvFeedNew.setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_items));
        tvFeedGood.setBackgroundResource(R.drawable.life_tab_gray_radius_bg);
        tvFeedGood.setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_303032));

        LifeFeedListReq req = new LifeFeedListReq(feedCallback, (RequestContext) getActivity());
        req.setTabId(tabListResult.getTabs().get(tabPosition).getTabId());
        req.setType(feedType);
        req.setTime(0);
        req.setTop(1);
        rvNewLife.scrollToPosition(0);
        RequestManager.getInstance().execute(req);
        // Unlike loadFeeds, the filter loaders leave dataLoaded as it was and do not check
        // tabListResult for null.
        adapter.setFilterMode(feedType);
    }

    @Override
    public void onAllTabSelected() {
        // The FeedFilterListener entry points call the same loaders as the header tabs, so both
        // paths keep feedType and the styling in step.
        loadAllFeeds();
    }

    @Override
    public void onNewTabSelected() {
        loadNewFeeds();
    }

    @Override
    public void onGoodTabSelected() {
        loadGoodFeeds();
    }

    @Override
    protected void onReload() {
        // A reload repeats the full first-page load, which sets dataLoaded back to false until the
        // response arrives.
        loadFeeds();
    }

}
