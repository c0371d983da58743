/*
 * Shows the feed list of one life tab in a list that supports pull-to-refresh and load-more. The
 * tab arrives as a serializable intent extra and supplies the toolbar title and the tab id for
 * every feed request. The first page is requested at creation and on each pull-down with time 0
 * through the shared feedSubscriber, which replaces the list contents. Load-more requests pass the
 * last feed's mtime and append to the same list, and feedsGeneration lets an append that started
 * before a refresh be dropped. Like changes made in the image preview or feed reading screen are
 * written back into the list by position.
 */
package com.talvotro.welove.life.newlife;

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
import com.talvotro.welove.life.newlife.adapter.NewLifeSingleAdapter;
import com.talvotro.welove.rxapi.newLife.model.LifeTabModel;
import com.talvotro.welove.rxapi.newLife.request.LifeFeedListReq;
import com.talvotro.welove.rxapi.newLife.response.LifeFeedListResult;
import com.talvotro.welove.rxnetwork.base.exception.ApiException;
import com.talvotro.welove.rxnetwork.base.exception.handler.ActivityErrorContext;
import com.talvotro.welove.rxnetwork.base.exception.handler.ErrorChain;
import com.talvotro.welove.rxnetwork.base.exception.handler.ErrorMessage;
import com.talvotro.welove.rxnetwork.base.manager.RequestManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.views.pageindicator.image.BaseImagePageIndicatorActivity;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewLifeSingleGroupActivity extends ScreenLockBaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rv_life_single_group)
    WeloveXRecyclerView rvLifeSingleGroup;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Tab read from the "singleTab" extra; setupToolbar and initRecyclerView both read it, so
     * onCreate must assign it before calling them.
     */
    private LifeTabModel lifeTab;

    private NewLifeSingleAdapter adapter;

    /**
     * One list object shared by the adapter and both request paths; it is cleared and refilled in
     * place, and the same object is passed to the adapter each time.
     */
    private List<LifeFeedListResult.LifeFeeds> feeds;

    /**
     * Counts full reloads. A load-more request records the value when it is sent; if showFeeds
     * runs before the page returns, for example raising 3 to 4, the page was fetched against the
     * old list and is discarded.
     */
    private int feedsGeneration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_new_life_single_group);
        ButterKnife.bind(this);

        Serializable singleTab = getIntent().getSerializableExtra("singleTab");
        if (singleTab != null && singleTab instanceof LifeTabModel) {
            lifeTab = (LifeTabModel) singleTab;
        }
        // Both setup steps read lifeTab, so they run only after the extra has been unpacked.
        setupToolbar();
        initRecyclerView();
    }

    private void setupToolbar() {
        // The title and the back click handler are set only when the toolbar view was bound.
        if (null != toolbar) {
            String title = lifeTab.getName();
            tvTitle.setText(title);
            rlBack.setOnClickListener((view) -> onBackClicked(view));
        }
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The preview and feed reading screens return the same extras: the like flag, the like
        // count and the feed's index under "feed_position". Both branches apply them the same way,
        // storing the flag as 1 or 0 and handing the updated list to the adapter.
        if (requestCode == BaseImagePageIndicatorActivity.REQUEST_CODE_IMAGE_PREVIEW) {
            if (resultCode == RESULT_OK) {
                boolean isLike = data.getBooleanExtra(BaseImagePageIndicatorActivity.EXTRA_IS_LIKE, false);
                int likeCount = data.getIntExtra(BaseImagePageIndicatorActivity.EXTRA_LIKE_COUNT, 0);
                int position = data.getIntExtra("feed_position", 0);
                feeds.get(position).setLikeCnt(likeCount);
                feeds.get(position).setIsLike(isLike ? 1 : 0);
                adapter.updateFeeds(feeds);
            }
        } else if (requestCode == NewLifeActivity.requestFeedRead) {
            if (resultCode == RESULT_OK) {
                boolean isLike = data.getBooleanExtra(BaseImagePageIndicatorActivity.EXTRA_IS_LIKE, false);
                int likeCount = data.getIntExtra(BaseImagePageIndicatorActivity.EXTRA_LIKE_COUNT, 0);
                int position = data.getIntExtra("feed_position", 0);
                feeds.get(position).setLikeCnt(likeCount);
                feeds.get(position).setIsLike(isLike ? 1 : 0);
                adapter.updateFeeds(feeds);
            }
        }
    }

    private void initRecyclerView() {

        // Vertical and not reversed, so the newest page stays at the top and load-more grows the
        // list downward.
        rvLifeSingleGroup.setLayoutManager(new LinearLayoutManager(rvLifeSingleGroup.getContext(), LinearLayoutManager.VERTICAL, false));

        rvLifeSingleGroup.setPullRefreshEnabled(true);
        rvLifeSingleGroup.setLoadingMoreEnabled(true);
        rvLifeSingleGroup.setLoadingMoreProgressStyle(7);
        feeds = new ArrayList<>();
        // The adapter gets the tab id as well as the shared list.
        adapter = new NewLifeSingleAdapter(this, feeds, lifeTab.getTabId());

        rvLifeSingleGroup.setAdapter(adapter);
        rvLifeSingleGroup.setLoadingListener(new WeloveXRecyclerView.LoadingListener() {
            /**
             * 下拉刷新
             */
            @Override
            public void onRefresh() {
                // Pull-down sends the same request as the initial load, time 0 through
                // feedSubscriber, so its result replaces the whole list.
                LifeFeedListReq liefeedReq = new LifeFeedListReq(feedSubscriber, NewLifeSingleGroupActivity.this);
                liefeedReq.setTabId(lifeTab.getTabId());
                liefeedReq.setTime(0L);
                RequestManager.getInstance().execute(liefeedReq);
            }

            /**
             * 上滑加载更多
             */
            @Override
            public void onLoadMore() {
                // Load-more needs a last feed to page from, so with an empty list no request is
                // sent.
                if (feeds != null && feeds.size() > 0) {
                    // Captured when the request is sent and compared in appendFeeds; see
                    // feedsGeneration.
                    final int generation = feedsGeneration;
                    LifeFeedListReq childFeedReq = new LifeFeedListReq(new ApiSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            appendFeeds((LifeFeedListResult) o);
                        }

                        private void appendFeeds(LifeFeedListResult result) {
                            // For a stale page the loading footer is still finished, so the list
                            // stops showing progress, but nothing is appended.
                            if (generation != feedsGeneration) {
                                rvLifeSingleGroup.loadMoreComplete();
                                return;
                            }
                            // The new page goes after the existing feeds, keeping the order the
                            // pages were fetched in.
                            feeds.addAll(result.getFeeds());
                            adapter.setFeeds(feeds);
                            rvLifeSingleGroup.loadMoreComplete();
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // The footer is marked failed for every error, before any error-chain
                            // routing.
                            rvLifeSingleGroup.loadMoreFailed();
                            if (e instanceof ApiException) {
                                ApiException apiException = (ApiException) e;
                                int code = apiException.getCode();
                                // 1501-1599 的错误码交给错误处理链处理
                                if (code > 1500 && code <= 1599) {
                                    // The chain is bound to this activity, and its context and
                                    // message are set before handle is called; errors outside the
                                    // range get only super.onError and the failed footer.
                                    ErrorChain errorChain = new ErrorChain();
                                    ActivityErrorContext errorContext = new ActivityErrorContext(NewLifeSingleGroupActivity.this);
                                    ErrorMessage errorMessage;

                                    errorMessage = new ErrorMessage("");
                                    errorChain.setErrorContext(errorContext);
                                    errorContext.setErrorMessage(errorMessage);
                                    errorChain.handle(e);
                                }
                            }
                        }
                    }, NewLifeSingleGroupActivity.this);
                    childFeedReq.setTabId(lifeTab.getTabId());
                    // The last feed's mtime is the paging cursor: if the list ends with a feed
                    // whose mtime is 500, the next page is requested from 500.
                    childFeedReq.setTime(feeds.get(feeds.size() - 1).getMtime());
                    RequestManager.getInstance().execute(childFeedReq);
                }
            }
        });

        // Initial load, the same request a pull-down sends.
        LifeFeedListReq liefeedReq = new LifeFeedListReq(feedSubscriber, this);
        liefeedReq.setTabId(lifeTab.getTabId());
        liefeedReq.setTime(0L);
        RequestManager.getInstance().execute(liefeedReq);
    }

    /**
     * Shared subscriber for the initial load and every pull-down; each result replaces the list.
     */
    ApiSubscriber feedSubscriber = new ApiSubscriber() {
        @Override
        public void onNext(Object o) {
            showFeeds((LifeFeedListResult) o);
        }

        private void showFeeds(LifeFeedListResult result) {
            // The list is cleared and the generation bumped before the new page is added, so a
            // load-more still in flight sees a changed generation and drops its page.
            feeds.clear();
            feedsGeneration++;
            feeds.addAll(result.getFeeds());
            adapter.setFeeds(feeds);
            rvLifeSingleGroup.refreshComplete();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // Ends the pull-down state even though the list keeps its old contents.
            rvLifeSingleGroup.refreshFailed();
            if (e instanceof ApiException) {
                ApiException apiException = (ApiException) e;
                int code = apiException.getCode();
                // 1501-1599 的错误码交给错误处理链处理
                if (code > 1500 && code <= 1599) {
                    // Same routing as the load-more error path, with the same range of codes.
                    ErrorChain errorChain = new ErrorChain();
                    ActivityErrorContext errorContext = new ActivityErrorContext(NewLifeSingleGroupActivity.this);
                    ErrorMessage errorMessage;

                    errorMessage = new ErrorMessage("");
                    errorChain.setErrorContext(errorContext);
                    errorContext.setErrorMessage(errorMessage);
                    errorChain.handle(e);
                }
            }
        }
    };
}
