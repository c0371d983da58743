/*
 * Shows one of three feed lists for the current user (published, starred or reposted), chosen by
 * sectionType, in a pull-to-refresh recycler view. onCreate reads the section and the tab data
 * from the intent, builds the list and adapter, shows the loading state and fetches the first
 * page. Refresh and load-more gestures call back into loadFirstPage and loadNextPage. Every
 * request's subscriber writes into the one feeds list that the adapter also holds, then switches
 * the loading state. Results coming back from the image viewer and the feed reader patch the like
 * state of a single entry in that list.
 */
package com.talvotro.welove.life.newlife;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.life.newlife.adapter.NewLifeUserCenterAdapter;
import com.talvotro.welove.session.SessionManager;
import com.talvotro.welove.rxapi.newLife.request.LifeMyMarkReq;
import com.talvotro.welove.rxapi.newLife.request.LifeMyPublishReq;
import com.talvotro.welove.rxapi.newLife.request.LifeTellListReq;
import com.talvotro.welove.rxapi.newLife.response.LifeFeedListResult;
import com.talvotro.welove.rxapi.newLife.response.LifeTabListResult;
import com.talvotro.welove.rxnetwork.base.exception.ApiException;
import com.talvotro.welove.rxnetwork.base.exception.handler.ActivityErrorContext;
import com.talvotro.welove.rxnetwork.base.exception.handler.ErrorChain;
import com.talvotro.welove.rxnetwork.base.exception.handler.ErrorMessage;
import com.talvotro.welove.rxnetwork.base.manager.RequestManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.views.pageindicator.image.BaseImagePageIndicatorActivity;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 新世界-查看用户发表列表。发表、收藏、转发
 */
public class NewLifeUserListActivity extends ScreenLockBaseActivity {

    /**
     * Log tag for the loading-state and retry messages.
     */
    private static final String TAG = NewLifeUserListActivity.class.getName();
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_layout)
    RelativeLayout toolbarLayout;
    @BindView(R.id.rv_new_life_user_center)
    WeloveXRecyclerView rvNewLifeUserCenter;
    @BindView(R.id.rl_loading)
    RelativeLayout rlLoading;
    /**
     * Created in onCreate from rlLoading. The show* methods below forward to it, so it must exist
     * before the first showLoading call.
     */
    com.billy.android.loading.Gloading.Holder loadingHelper;
    /**
     * Built in setupRecyclerView around the same feeds list this activity mutates.
     */
    private NewLifeUserCenterAdapter adapter;


    /**
     * Tab data from the intent extra "tabs". It stays null when the extra is missing or of another
     * type, and is handed to the adapter as is.
     */
    private LifeTabListResult tabs;
    /**
     * The single list of loaded feeds, created in setupRecyclerView and shared with the adapter.
     * First-page loads clear and refill it, next-page loads append to it, and its size or last
     * item is the paging cursor.
     */
    private List<LifeFeedListResult.LifeFeeds> feeds;



    // 102: published, 103: starred, 104: reposted
    private int sectionType = 102;


    private void initToolbar(){
        setupTitleAndBack();
    }

    /**
     * Picks the title for the current sectionType and wires the back button; nothing happens when
     * the toolbar was not bound. An unknown section keeps the layout's title but still gets the
     * back handler.
     */
    private void setupTitleAndBack() {
        if (null != toolbar) {
            if (sectionType == 102) {
                tvTitle.setText(R.string.life_v2_user_center_publish_section);
            }else if (sectionType == 103){
                tvTitle.setText(R.string.life_tab_like_list);
            }else if (sectionType == 104){
                // The repost title is formatted with the default "she" name, and a female user
                // gets the default "he" name in its place.
                String title = String.format(getResources().getString(R.string.life_v2_user_center_repost), ResourceUtil.getStr(R.string.str_default_username_she));
                if (SessionManager.getInstance().getSelfUser().isFemale()) {
                    title = String.format(getResources().getString(R.string.life_v2_user_center_repost), ResourceUtil.getStr(R.string.str_default_username_he));
                }
                tvTitle.setText(title);
            }
            // The back area behaves exactly like the system back key.
            rlBack.setOnClickListener(this::onBackClicked);
        }
    }


    private void onBackClicked(View view){
        this.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_life_user_center_list_layout);
        ButterKnife.bind(this);

        // The intent carries both the tab data and the section to show.
        Intent i = getIntent();
        Serializable serializable = i.getSerializableExtra("tabs");
        if (null != serializable && serializable instanceof LifeTabListResult){
            tabs = (LifeTabListResult) serializable;
        }

        loadingHelper = com.billy.android.loading.Gloading.getDefault().wrap(rlLoading).withRetry(this::onLoadRetry);

        // The intent value defaults to published (102). A saved state overrides it on recreation
        // so the same section comes back.
        sectionType = i.getIntExtra("section_type", 102);
        if (null != savedInstanceState) {
            sectionType = savedInstanceState.getInt("section_type");
        }


        // Order matters: views are bound first, tabs and loadingHelper exist before the adapter is
        // built and loading is shown, and feeds is created in setupRecyclerView before any
        // callback of loadFirstPage touches it.
        initToolbar();
        setupRecyclerView();
        showLoading();
        loadFirstPage();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Read back in onCreate so a recreated activity keeps its section.
        outState.putInt("section_type", sectionType);
    }

    /**
     * Requests the first page of the current section with a zero cursor and replaces the list
     * contents. It runs on start, on pull-to-refresh and on retry; an unknown section sends
     * nothing.
     */
    private void loadFirstPage(){

        if (sectionType == 102){
            LifeMyPublishReq req = new LifeMyPublishReq(new ApiSubscriber() {
                @Override
                public void onNext(Object result) {
                    LifeFeedListResult res = (LifeFeedListResult)result;
                    handleFeeds(res);
                }

                public void handleFeeds(LifeFeedListResult result){
                    // Clearing rather than reassigning keeps the list object the adapter was built
                    // with.
                    feeds.clear();
                    feeds.addAll(result.getFeeds());
                    adapter.setFeeds(feeds);
                    rvNewLifeUserCenter.refreshComplete();

                    // An empty first page shows the empty state, otherwise the success state.
                    if (feeds.size() < 1){
                        showEmpty();
                    }else{
                        showLoadSuccess();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // Every failure shows the failed state. Only ApiException codes 1501 through
                    // 1599 are also passed through ErrorChain, then ActivityErrorContext for this
                    // activity, then ErrorMessage. For example, code 1500 stops at the failed
                    // state while 1501 runs the chain.
                    showLoadFailed();
                    rvNewLifeUserCenter.refreshComplete();
                    if (e instanceof ApiException) {
                        ApiException exception = (ApiException) e;
                        if (exception.getCode() > 1500 && exception.getCode() <= 1599) {
                            ErrorChain errorChain = new ErrorChain();
                            ActivityErrorContext activityErrorContext = new ActivityErrorContext(NewLifeUserListActivity.this);
                            ErrorMessage errorMessage = new ErrorMessage("");
                            errorChain.setNext(activityErrorContext);
                            activityErrorContext.setNext(errorMessage);
                            errorChain.handle(e);
                        }
                    }

                }
            },this);
            // Published feeds page by time; 0 asks for the newest page.
            req.setTime(0);
            RequestManager.getInstance().execute(req);
        }else if (sectionType == 103){
            LifeMyMarkReq req = new LifeMyMarkReq(new ApiSubscriber() {
                @Override
                public void onNext(Object result) {
                    LifeFeedListResult res = (LifeFeedListResult)result;
                    handleFeeds(res);
                }

                public void handleFeeds(LifeFeedListResult result){
                    feeds.clear();
                    feeds.addAll(result.getFeeds());
                    adapter.setFeeds(feeds);
                    rvNewLifeUserCenter.refreshComplete();

                    if (feeds.size() < 1){
                        showEmpty();
                    }else{
                        showLoadSuccess();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    showLoadFailed();
                    rvNewLifeUserCenter.refreshComplete();
                    if (e instanceof ApiException) {
                        ApiException exception = (ApiException) e;
                        if (exception.getCode() > 1500 && exception.getCode() <= 1599) {
                            ErrorChain errorChain = new ErrorChain();
                            ActivityErrorContext activityErrorContext = new ActivityErrorContext(NewLifeUserListActivity.this);
                            ErrorMessage errorMessage = new ErrorMessage("");
                            errorChain.setNext(activityErrorContext);
                            activityErrorContext.setNext(errorMessage);
                            errorChain.handle(e);
                        }
                    }

                }
            },this);
            // Starred feeds page by offset; 0 is the start of the list.
            req.setBegin(0);
            RequestManager.getInstance().execute(req);
        }else if (sectionType == 104){
            LifeTellListReq req = new LifeTellListReq(new ApiSubscriber() {
                @Override
                public void onNext(Object result) {
                    LifeFeedListResult res = (LifeFeedListResult)result;
                    handleFeeds(res);
                }

                public void handleFeeds(LifeFeedListResult result){
                    // Unlike the other two sections, success is shown first and then replaced by
                    // the empty state when the page has no feeds.
                    showLoadSuccess();
                    feeds.clear();
                    feeds.addAll(result.getFeeds());
                    adapter.setFeeds(feeds);
                    rvNewLifeUserCenter.refreshComplete();

                    if (feeds.size() < 1){
                        showEmpty();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    showLoadFailed();
                    rvNewLifeUserCenter.refreshComplete();
                    if (e instanceof ApiException) {
                        ApiException exception = (ApiException) e;
                        if (exception.getCode() > 1500 && exception.getCode() <= 1599) {
                            ErrorChain errorChain = new ErrorChain();
                            ActivityErrorContext activityErrorContext = new ActivityErrorContext(NewLifeUserListActivity.this);
                            ErrorMessage errorMessage = new ErrorMessage("");
                            errorChain.setNext(activityErrorContext);
                            activityErrorContext.setNext(errorMessage);
                            errorChain.handle(e);
                        }
                    }

                }
            },this);
            // Reposted feeds page by offset, as starred ones do.
            req.setBegin(0);
            RequestManager.getInstance().execute(req);
        }
    }

    /**
     * Appends the next page of the current section. On failure only the load-more footer reports
     * the error, and the list keeps the items it already had.
     */
    private void loadNextPage(){
        if (sectionType == 102){
            LifeMyPublishReq req = new LifeMyPublishReq(new ApiSubscriber() {
                @Override
                public void onNext(Object result) {
                    LifeFeedListResult res = (LifeFeedListResult)result;
                    handleFeeds(res);
                }

                public void handleFeeds(LifeFeedListResult result){
                    feeds.addAll(result.getFeeds());
                    adapter.setFeeds(feeds);
                    rvNewLifeUserCenter.loadMoreComplete();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    rvNewLifeUserCenter.loadMoreError();
                }
            },this);
            // The cursor is the time of the last loaded feed, so the next page continues from that
            // item.
            req.setTime(feeds.get(feeds.size() - 1).getTime());
            RequestManager.getInstance().execute(req);
        }else if (sectionType == 103){
            LifeMyMarkReq req = new LifeMyMarkReq(new ApiSubscriber() {
                @Override
                public void onNext(Object result) {
                    LifeFeedListResult res = (LifeFeedListResult)result;
                    handleFeeds(res);
                }

                public void handleFeeds(LifeFeedListResult result){
                    feeds.addAll(result.getFeeds());
                    adapter.setFeeds(feeds);
                    rvNewLifeUserCenter.loadMoreComplete();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    rvNewLifeUserCenter.loadMoreError();
                }
            },this);
            // The offset cursor equals the number of feeds already loaded. With 20 feeds, the
            // request begins at 20.
            req.setBegin(feeds.size());
            RequestManager.getInstance().execute(req);
        }else if (sectionType == 104){
            LifeTellListReq req = new LifeTellListReq(new ApiSubscriber() {
                @Override
                public void onNext(Object result) {
                    LifeFeedListResult res = (LifeFeedListResult)result;
                    handleFeeds(res);
                }

                public void handleFeeds(LifeFeedListResult result){
                    feeds.addAll(result.getFeeds());
                    adapter.setFeeds(feeds);
                    rvNewLifeUserCenter.loadMoreComplete();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    rvNewLifeUserCenter.loadMoreError();

                }
            },this);
            // Same offset rule as the starred section.
            req.setBegin(feeds.size());
            RequestManager.getInstance().execute(req);
        }
    }



    /**
     * The image viewer and the feed reader both return a like flag, a like count and
     * feed_position. The entry at that position gets the new count and an isLike of 1 or 0, and
     * the adapter is refreshed. Other request codes and non-OK results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BaseImagePageIndicatorActivity.REQUEST_CODE_VIEW_IMAGES) {
            if (resultCode == Activity.RESULT_OK) {
                boolean isLike = data.getBooleanExtra(BaseImagePageIndicatorActivity.EXTRA_IS_LIKE, false);
                int likeCount = data.getIntExtra(BaseImagePageIndicatorActivity.EXTRA_LIKE_COUNT, 0);
                int feedPos = data.getIntExtra("feed_position", 0);
                // feed_position indexes the feeds list as it was when the child screen opened. For
                // example, position 3 with isLike true and a count of 12 sets likeCnt to 12 and
                // isLike to 1 on the fourth feed.
                if (feedPos >= feeds.size()) return;
                feeds.get(feedPos).setLikeCnt(likeCount);
                feeds.get(feedPos).setIsLike(isLike ? 1 : 0);
                adapter.updateFeeds(feeds);
            }
        }else if(requestCode == NewLifeActivity.requestFeedRead){
            if (resultCode == Activity.RESULT_OK) {
                boolean isLike = data.getBooleanExtra(BaseImagePageIndicatorActivity.EXTRA_IS_LIKE, false);
                int likeCount = data.getIntExtra(BaseImagePageIndicatorActivity.EXTRA_LIKE_COUNT, 0);
                int feedPos = data.getIntExtra("feed_position", 0);
                if (feedPos >= feeds.size()) return;
                feeds.get(feedPos).setLikeCnt(likeCount);
                feeds.get(feedPos).setIsLike(isLike ? 1 : 0);
                adapter.updateFeeds(feeds);
            }
        }
    }

    /**
     * Sets up a vertical list with both pull-to-refresh and load-more enabled. The loading
     * listener maps a refresh to loadFirstPage and a load-more to loadNextPage.
     */
    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(rvNewLifeUserCenter.getContext(), LinearLayoutManager.VERTICAL , false);
        rvNewLifeUserCenter.setLayoutManager(layoutManager);
        rvNewLifeUserCenter.setPullRefreshEnabled(true);
        rvNewLifeUserCenter.setLoadingMoreProgressStyle(7);
        rvNewLifeUserCenter.setLoadingMoreEnabled(true);

        // Created here rather than at its declaration, so this method must run before any request
        // callback or onActivityResult uses feeds.
        feeds = new ArrayList<>();

        // The raw ArrayList cast hands the adapter this same list object. Later changes to feeds
        // therefore reach it, and are also pushed again through setFeeds.
        adapter = new NewLifeUserCenterAdapter(this, (ArrayList) feeds, tabs);
        rvNewLifeUserCenter.setAdapter(adapter);

        rvNewLifeUserCenter.setLoadingListener(new WeloveXRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadFirstPage();
            }

            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
    }

    /**
     * A retry from the loading view always restarts from the first page.
     */
    @Override
    protected void onLoadRetry() {
        WeloveLog.d(TAG, "onLoadRetry");
        loadFirstPage();
    }

    /**
     * The four show methods each forward to loadingHelper and then log the new state.
     */
    public void showLoading() {
        loadingHelper.showLoading();
        WeloveLog.d(TAG, "showLoading");
    }

    @Override
    public void showLoadSuccess() {
        loadingHelper.showLoadSuccess();
        WeloveLog.d(TAG, "showLoadSuccess");
    }

    @Override
    public void showLoadFailed() {
        loadingHelper.showLoadFailed();
        WeloveLog.d(TAG, "showLoadFailed");
    }

    @Override
    public void showEmpty() {
        loadingHelper.showEmpty();
        WeloveLog.d(TAG, "showEmpty");
    }
}
