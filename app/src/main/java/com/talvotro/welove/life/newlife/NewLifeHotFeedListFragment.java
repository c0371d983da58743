/*
 * Shows a list of hot feeds with pull-to-refresh and load-more, under a header that holds a
 * card-style image banner. createView binds the views, builds the list and its adapter, then
 * inflates the banner header, which shows cached banner data and then requests fresh data from the
 * server. initData and reloadData fetch the first page of feeds. Every feed request works on one
 * shared feeds list: the first load and refresh replace its contents, load-more appends to it, and
 * returning from a feed or image screen updates one entry's like state. Each request sends API
 * errors in a fixed code range through an error chain bound to the hosting activity.
 */
package com.talvotro.welove.life.newlife;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.talvotro.welove.R;
import com.talvotro.welove.component.base.BaseFragment;
import com.talvotro.welove.life.newlife.listener.PageSwitchListener;
import com.talvotro.welove.life.newlife.adapter.NewLifeHotAdapter;
import com.talvotro.welove.user.AccountManager;
import com.talvotro.welove.rxapi.newLife.request.LifeFeedHomeReq;
import com.talvotro.welove.rxapi.newLife.request.LifeHotListReq;
import com.talvotro.welove.rxapi.newLife.response.LifeHomeResult;
import com.talvotro.welove.rxapi.newLife.response.LifeHotListResult;
import com.talvotro.welove.rxnetwork.base.exception.ApiException;
import com.talvotro.welove.rxnetwork.base.exception.handler.ActivityErrorContext;
import com.talvotro.welove.rxnetwork.base.exception.handler.ErrorChain;
import com.talvotro.welove.rxnetwork.base.exception.handler.ErrorMessage;
import com.talvotro.welove.rxnetwork.base.manager.RequestManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.views.pageindicator.image.BaseImagePageIndicatorActivity;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;
import com.talvotro.welove.widget.banner.Banner;
import com.talvotro.welove.widget.banner.loader.BannerImageLoader;
import com.talvotro.welove.widget.cardbanner.CardTransformer;
import com.rx.lifecycle.components.base.RequestContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The hosting activity must be a NewLifeActivity that also implements RequestContext, because the
 * header and every request cast getActivity() to those types.
 */
public class NewLifeHotFeedListFragment extends BaseFragment {

    private static final String TAG = NewLifeHotFeedListFragment.class.getName();
    @BindView(R.id.rv_new_life)
    WeloveXRecyclerView rvNewLife;

    /**
     * Holds the ButterKnife binding made in createView, which onDestroyView releases; response
     * callbacks that arrive after that no longer see a bound rvNewLife.
     */
    Unbinder unbinder;

    /**
     * Receives every scroll state change of the list. It must be set before the list can scroll,
     * because the scroll listener calls it directly.
     */
    PageSwitchListener pageSwitchListener;

    public void setPageSwitchListener(PageSwitchListener pageSwitchListener) {
        this.pageSwitchListener = pageSwitchListener;
    }

    /**
     * Created once in initRecyclerView and handed to the adapter. After that, responses change
     * this same instance with clear and addAll and never reassign it.
     */
    private List<LifeHotListResult.HotFeeds> feeds;
    private NewLifeHotAdapter adapter;

    /**
     * Holds only banners parsed from the local cache; banner data from the server goes straight to
     * the banner without passing through this list.
     */
    private List<LifeHomeResult.Banners> banners = new ArrayList<>();

    private Banner banner;

    private boolean isShowing = true;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WeloveLog.d(TAG, "initViews");
        View view = inflater.inflate(R.layout.new_life_item_hot_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        initRecyclerView();
        initHeader();
        return view;
    }

    @Override
    protected void initData() {
        WeloveLog.d(TAG, "initData");
        loadHotFeeds();
    }

    @Override
    protected void onShow() {
        super.onShow();
        isShowing = true;
    }

    @Override
    protected void onHide() {
        super.onHide();
        isShowing = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BaseImagePageIndicatorActivity.REQUEST_CODE){
            if (resultCode == Activity.RESULT_OK) {
                boolean isLike = data.getBooleanExtra(BaseImagePageIndicatorActivity.EXTRA_IS_LIKE, false);
                int likeCount = data.getIntExtra(BaseImagePageIndicatorActivity.EXTRA_LIKE_COUNT, 0);
                int feedPosition = data.getIntExtra("feed_position", 0);
                feeds.get(feedPosition).setLikeCnt(likeCount);
                feeds.get(feedPosition).setIsLike(isLike?1:0);
                adapter.setFeedsWithoutNotify(feeds);
            }
        } else if (requestCode == NewLifeActivity.requestFeedRead) {
            if (resultCode == Activity.RESULT_OK) {
                boolean isLike = data.getBooleanExtra(BaseImagePageIndicatorActivity.EXTRA_IS_LIKE, false);
                int likeCount = data.getIntExtra(BaseImagePageIndicatorActivity.EXTRA_LIKE_COUNT, 0);
                int feedPosition = data.getIntExtra("feed_position", 0);
                feeds.get(feedPosition).setLikeCnt(likeCount);
                feeds.get(feedPosition).setIsLike(isLike?1:0);
                adapter.setFeedsWithoutNotify(feeds);
            }
        }
    }

    private void initRecyclerView() {
        rvNewLife.setLayoutManager(new LinearLayoutManager(rvNewLife.getContext(), LinearLayoutManager.VERTICAL, false));
        rvNewLife.setPullRefreshEnabled(true);
        rvNewLife.setLoadingMoreEnabled(true);
        rvNewLife.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Passes each scroll state on to the host, so it can react while the user scrolls
                // the list.
                pageSwitchListener.onPageStateChanged(newState);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        rvNewLife.setLoadingMoreProgressStyle(7);
        rvNewLife.setLoadingListener(new WeloveXRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh requests the first page with the refresh flag set to 1 and no time
                // cursor. It replaces the whole list on success.
                LifeHotListReq lifeFeedHotListReq = new LifeHotListReq(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((LifeHotListResult) o);
                    }

                    public void handleResult(LifeHotListResult result){
                        // Clears and refills the list rather than replacing it, so the adapter's
                        // list stays the same instance.
                        feeds.clear();
                        feeds.addAll(result.getFeeds());
                        adapter.setFeeds(feeds);
                        if (rvNewLife != null) {
                            rvNewLife.refreshComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        if (rvNewLife != null) {
                            // Ends the pull-refresh indicator before any error dialog logic runs.
                            rvNewLife.refreshFailed();
                        }
                        if (throwable instanceof ApiException) {
                            ApiException apiException = (ApiException)throwable;
                            // error codes 1501..1599 are passed to the error chain
                            if (apiException.getErrorCode() > 1500 && apiException.getErrorCode() <= 1599) {
                                // The chain gets an activity-bound context that carries an empty
                                // message before handle is called. The other three requests repeat
                                // this same setup.
                                ErrorChain errorChain = new ErrorChain();
                                ActivityErrorContext context = new ActivityErrorContext(getActivity());
                                ErrorMessage errorMessage = new ErrorMessage("");
                                errorChain.setErrorContext(context);
                                context.setErrorMessage(errorMessage);
                                errorChain.handle(throwable);
                            }
                        }
                    }
                }, (RequestContext) getActivity());
                lifeFeedHotListReq.setIsRefresh(1);
                RequestManager.getInstance().execute(lifeFeedHotListReq);
            }

            @Override
            public void onLoadMore() {
                // Load-more needs the last feed's hot time as its cursor, so it sends no request
                // while the list is empty.
                if (feeds != null && feeds.size() > 0) {
                    LifeHotListReq lifeFeedHotListReq = new LifeHotListReq(new ApiSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            handleResult((LifeHotListResult) o);
                        }

                        public void handleResult(LifeHotListResult result){
                            feeds.addAll(result.getFeeds());
                            adapter.setFeeds(feeds);
                            // The view may already be unbound by the time a load-more response
                            // arrives, so it is checked before use. The refresh callbacks
                            // make the same check.
                            if (rvNewLife != null) {
                                rvNewLife.loadMoreComplete();
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);
                            if (rvNewLife != null) {
                                rvNewLife.loadMoreFailed();
                            }
                            if (throwable instanceof ApiException) {
                                ApiException apiException = (ApiException)throwable;
                                if (apiException.getErrorCode() > 1500 && apiException.getErrorCode() <= 1599) {
                                    ErrorChain errorChain = new ErrorChain();
                                    ActivityErrorContext context = new ActivityErrorContext(getActivity());
                                    ErrorMessage errorMessage = new ErrorMessage("");
                                    errorChain.setErrorContext(context);
                                    context.setErrorMessage(errorMessage);
                                    errorChain.handle(throwable);
                                }
                            }
                        }
                    }, (RequestContext) getActivity());
                    // The cursor is the hot time of the last loaded feed. With three feeds it is
                    // feeds.get(2).getHotTime(), and the returned page is appended after them.
                    lifeFeedHotListReq.setTime(feeds.get(feeds.size() - 1).getHotTime());
                    RequestManager.getInstance().execute(lifeFeedHotListReq);
                }
            }
        });
        // Both listeners are registered before these lines run, but their callbacks only touch
        // feeds after a request completes, and by then the list exists.
        feeds = new ArrayList<>();
        // The raw ArrayList cast holds because feeds was just constructed as an ArrayList.
        adapter = new NewLifeHotAdapter(this, (ArrayList)feeds);
        rvNewLife.setAdapter(adapter);
    }

    private void loadHotFeeds() {
        // On success, this hides the loading state, replaces the list contents and switches to the
        // empty state when no feeds came back. On failure it shows the error state. reloadData
        // calls it again to retry.
        LifeHotListReq lifeFeedHotListReq = new LifeHotListReq(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResult((LifeHotListResult) o);
            }

            public void handleResult(LifeHotListResult result){
                hideLoading();
                feeds.clear();
                feeds.addAll(result.getFeeds());
                adapter.setFeeds(feeds);
                if (feeds.size() < 1) {
                    showEmpty();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                showError();
                if (throwable instanceof ApiException) {
                    ApiException apiException = (ApiException)throwable;
                    if (apiException.getErrorCode() > 1500 && apiException.getErrorCode() <= 1599) {
                        ErrorChain errorChain = new ErrorChain();
                        ActivityErrorContext context = new ActivityErrorContext(getActivity());
                        ErrorMessage errorMessage = new ErrorMessage("");
                        errorChain.setErrorContext(context);
                        context.setErrorMessage(errorMessage);
                        errorChain.handle(throwable);
                    }
                }
            }
        }, (RequestContext) getActivity());
        // Sends a time of 0, unlike load-more, which sends a feed's hot time.
        lifeFeedHotListReq.setTime(0L);
        RequestManager.getInstance().execute(lifeFeedHotListReq);
    }

    private void initHeader() {
        // The header is inflated with no parent because the list adopts it later through
        // addHeaderView.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.new_life_home_header_view_layout, null);
        // Converts 190 dp to pixels for the card transformer. At a density of 2.0 this gives 380
        // px, which is passed to CardTransformer together with 0.15f.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 190, getResources().getDisplayMetrics());
        banner = (Banner) view.findViewById(R.id.new_life_hot_banner);
        CardTransformer transformer = new CardTransformer(height, 0.15f);
        banner.setPageTransformer(false, transformer);
        // The BannerPageListener is set after the empty listener below, so it is the one kept.
        // The banner auto-advances every 5000 ms once started. Data set later by loadHomeData is
        // shown on this running banner.
        banner.setImageLoader(new BannerImageLoader()).setDelayTime(5000).start();
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        banner.setOnPageChangeListener(new BannerPageListener((NewLifeActivity) getActivity()));
        // The banner field is already assigned at this point, so cached data can be shown on it
        // before the header joins the list.
        loadHomeData();
        rvNewLife.addHeaderView(view);
    }

    private void loadHomeData() {
        // show cached banners first, then refresh them from the server
        String lifeHomeCache = AccountManager.getInstance().getLifeHomeCache();
        if (!TextUtils.isEmpty(lifeHomeCache)) {
            try {
                // A parse failure is caught and logged, and the server request below still runs.
                LifeHomeResult result = new Gson().fromJson(lifeHomeCache, LifeHomeResult.class);
                if (result != null) {
                    // When the cached result has no banners, the list keeps its earlier contents,
                    // and that list is still handed to the banner.
                    if (result.getBanners() != null) {
                        banners.clear();
                        banners.addAll(result.getBanners());
                    }
                    banner.setData(banners);
                }
            } catch (Exception e) {
                WeloveLog.e("", e);
            }

        }
        LifeFeedHomeReq req = new LifeFeedHomeReq(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResult((LifeHomeResult) o);
            }
            public void handleResult(LifeHomeResult result){
                NewLifeActivity activity = (NewLifeActivity) getActivity();
                // Server banners are shown directly, replacing whatever the cache supplied.
                banner.setData(result.getBanners());
                // The cache path parses this string with Gson, so LifeHomeResult.toString must
                // produce JSON for the cache to be usable next time.
                String cache = result.toString();
                // The cache is written only when the new string is non-empty and differs from the
                // stored one. The cache time below is updated on every successful response either
                // way.
                if (!TextUtils.isEmpty(cache) && !cache.equals(AccountManager.getInstance().getLifeHomeCache())){
                    AccountManager.getInstance().setLifeHomeCache(cache);
                }
                AccountManager.getInstance().setLifeHomeCacheTime(System.currentTimeMillis());
            }
            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                if (throwable instanceof ApiException) {
                    ApiException apiException = (ApiException)throwable;
                    if (apiException.getErrorCode() > 1500 && apiException.getErrorCode() <= 1599) {
                        ErrorChain errorChain = new ErrorChain();
                        ActivityErrorContext context = new ActivityErrorContext(getActivity());
                        ErrorMessage errorMessage = new ErrorMessage("");
                        errorChain.setErrorContext(context);
                        context.setErrorMessage(errorMessage);
                        errorChain.handle(throwable);
                    }
                }
            }
        }, (RequestContext) getActivity());
        RequestManager.getInstance().execute(req);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view bindings made in createView.
        unbinder.unbind();
    }

    @Override
    protected void reloadData() {
        loadHotFeeds();
    }
}
