/*
 * Shows the hot comments of one feed, chosen by the feedId and tabId extras, in a list with
 * pull-to-refresh and load-more. Three ApiSubscriber fields handle LifeFeedCommentHotReq
 * responses. The first load and load-more add to the shared comments list, a refresh clears it
 * first, and each then passes that list to the adapter. API errors with codes in one range go
 * through an ErrorChain ending in an activity context and a message handler. A floating button
 * fades in when the list leaves the top and scrolls back on tap, and taps on comments open the
 * detail screen or the admin dialog.
 */
package com.talvotro.welove.life.newlife;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.life.newlife.adapter.NewLifeHotCommentAdapter;
import com.talvotro.welove.life.newlife.dialog.NewLifeFeedAdminDialog;
import com.talvotro.welove.life.newlife.listener.CommentActionListener;
import com.talvotro.welove.rxapi.newLife.model.LifeComment;
import com.talvotro.welove.rxapi.newLife.request.LifeFeedCommentHotReq;
import com.talvotro.welove.rxapi.newLife.response.LifeFeedCommentsResult;
import com.talvotro.welove.rxnetwork.base.exception.ApiException;
import com.talvotro.welove.rxnetwork.base.exception.handler.ActivityErrorContext;
import com.talvotro.welove.rxnetwork.base.exception.handler.ErrorChain;
import com.talvotro.welove.rxnetwork.base.exception.handler.ErrorMessage;
import com.talvotro.welove.rxnetwork.base.manager.RequestManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.session.SessionManager;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class NewLifeHotCommentsActivity extends ScreenLockBaseActivity implements CommentActionListener, NewLifeFeedAdminDialog.NewLifeAdminDialogListener {
    LinearLayoutManager layoutManager;
    private long feedId;
    private NewLifeHotCommentAdapter adapter;
    private long startTime = System.currentTimeMillis();
    private int currentPage = 1;
    private int commentOffset = 0;
    private int firstPage = 1;
    private int totalCount = 0;
    private int lastPage = 1;
    private int loadState = 0;
    private int retryCount = 0;
    //admin dialog
    NewLifeFeedAdminDialog adminDialog = new NewLifeFeedAdminDialog();
    /**
     * Backing list shared by all three callbacks, and the same instance is handed to
     * adapter.setComments each time. Refresh replaces its contents, while the first load and
     * load-more append to it.
     */
    private List<LifeComment> comments = new ArrayList<>();
    private int tabId;
    private long userId;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_layout)
    RelativeLayout toolbarLayout;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv_comment_list)
    WeloveXRecyclerView rvCommentList;
    @BindView(R.id.iv_to_top)
    ImageView ivToTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_life_hot_comment);
        ButterKnife.bind(this);
        setupToolbar();

        Intent intent = getIntent();
        // All three extras default to 0 when the caller leaves them out, and the 0 values are then
        // sent in every request and passed to the adapter.
        feedId = intent.getLongExtra("feedId", 0);
        tabId = intent.getIntExtra("tabId", 0);
        userId = intent.getLongExtra("userId", 0);
        adminDialog.setAdminDialogListener(this);
        // This first request is answered by initialLoadCallback, which writes to adapter. adapter
        // is only created by initCommentList on the next line.
        loadHotComments();
        initCommentList();
        setupToTopButton();
        // This has to come after initCommentList, because that is where adapter is assigned.
        adapter.setUserAndFeedIds(userId, feedId);
    }

    private void setupToolbar() {
        if (toolbar != null) {
            tvTitle.setText("热门回复");
            rlBack.setOnClickListener(this::onBackClick);
        }
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    private void initCommentList() {
        layoutManager = new LinearLayoutManager(rvCommentList.getContext());
        rvCommentList.setLayoutManager(layoutManager);
        rvCommentList.setPullRefreshEnabled(true);
        rvCommentList.setLoadingMoreEnabled(true);
        rvCommentList.setLoadingMoreProgressStyle(7);
        rvCommentList.setLoadingListener(new WeloveXRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh always asks from offset 0, and refreshCallback then replaces the whole
                // list with the answer.
                LifeFeedCommentHotReq request = new LifeFeedCommentHotReq(refreshCallback, NewLifeHotCommentsActivity.this);
                request.setFeedId(feedId);
                request.setBegin(0);
                request.setTabId(tabId);
                RequestManager.getInstance().execute(request);
            }

            @Override
            public void onLoadMore() {
                // This local list shadows the comments field and is read only for its size.
                List<LifeComment> comments = adapter.getComments();
                LifeFeedCommentHotReq request = new LifeFeedCommentHotReq(loadMoreCallback, NewLifeHotCommentsActivity.this);
                request.setFeedId(feedId);
                // continue after the comments already shown
                if (comments.size() > 0) {
                    // With 20 comments already shown, the request asks from offset 20. With none
                    // shown, begin is left at whatever the request holds by default.
                    request.setBegin(comments.size());
                }
                request.setTabId(tabId);
                RequestManager.getInstance().execute(request);
            }
        });
        List<LifeComment> comments = new ArrayList<>();
        // The adapter starts with a new empty list. The callbacks later pass it the comments field
        // through setComments.
        adapter = new NewLifeHotCommentAdapter(this, comments, this);
        rvCommentList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        rvCommentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The button's visibility is checked only once scrolling stops: it is shown when
                // the list is off the top and hidden at the top. Checking the current visibility
                // first keeps the fade animations from restarting.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (rvCommentList.isOnTop()) {
                        if (ivToTop.getVisibility() == View.VISIBLE) {
                            hideToTopButton();
                        }
                    } else {
                        if (ivToTop.getVisibility() == View.GONE) {
                            showToTopButton();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Hides the button as soon as the top is reached, even while the list is still
                // moving, instead of waiting for the idle state.
                if (rvCommentList.isOnTop()) {
                    if (ivToTop.getVisibility() == View.VISIBLE) {
                        hideToTopButton();
                    }
                }
            }
        });
    }

    /**
     * Appends each loaded page to comments and ends the list's loading-more state. On failure it
     * marks load-more as failed so the list can offer it again.
     */
    ApiSubscriber loadMoreCallback = new ApiSubscriber() {
        @Override
        public void onNext(Object o) {
            onLoadMoreSuccess((LifeFeedCommentsResult) o);
        }

        public void onLoadMoreSuccess(LifeFeedCommentsResult result) {
            rvCommentList.loadMoreComplete();
            List<LifeComment> newCommentList = result.getComments();
            comments.addAll(newCommentList);
            adapter.setComments(comments);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            rvCommentList.loadMoreFailed();
            // Errors that are not ApiException, or whose code lies outside the range, are left to
            // the handling in ApiSubscriber.onError alone.
            if (e instanceof ApiException) {
                long errCode = ((ApiException) e).getCode();
                // codes 1501..1599 go through the error handler chain
                if (errCode > 1500 && errCode <= 1599) {
                    // Handlers are linked in order: ErrorChain, then ActivityErrorContext for this
                    // activity, then ErrorMessage. handleError starts at the head of that chain.
                    ErrorChain errorChain = new ErrorChain();
                    ActivityErrorContext errorContext = new ActivityErrorContext(NewLifeHotCommentsActivity.this);
                    ErrorMessage errorMessage = new ErrorMessage("");
                    errorChain.setNextHandler(errorContext);
                    errorContext.setNextHandler(errorMessage);
                    errorChain.handleError(e);
                }
            }
        }
    };

    /**
     * Answers pull-to-refresh: the old comments are dropped and the first page from offset 0 takes
     * their place.
     */
    ApiSubscriber refreshCallback = new ApiSubscriber() {
        @Override
        public void onNext(Object o) {
            onRefreshSuccess((LifeFeedCommentsResult) o);
        }

        public void onRefreshSuccess(LifeFeedCommentsResult result) {
            // The list is cleared before the new page is added, so refreshed items are not
            // appended after the old ones.
            comments.clear();
            rvCommentList.refreshComplete();
            comments.addAll(result.getComments());
            adapter.setComments(comments);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            rvCommentList.refreshFailed();
            if (e instanceof ApiException) {
                long errCode = ((ApiException) e).getCode();
                if (errCode > 1500 && errCode <= 1599) {
                    ErrorChain errorChain = new ErrorChain();
                    ActivityErrorContext errorContext = new ActivityErrorContext(NewLifeHotCommentsActivity.this);
                    ErrorMessage errorMessage = new ErrorMessage("");
                    errorChain.setNextHandler(errorContext);
                    errorContext.setNextHandler(errorMessage);
                    errorChain.handleError(e);
                }
            }
        }
    };

    private boolean loading = false;

    /**
     * Answers the request sent by loadHotComments. It appends without clearing and does not touch
     * the list's refresh or load-more state on success.
     */
    ApiSubscriber initialLoadCallback = new ApiSubscriber() {
        @Override
        public void onNext(Object o) {
            onInitialLoadSuccess((LifeFeedCommentsResult) o);
        }

        public void onInitialLoadSuccess(LifeFeedCommentsResult result) {
            comments.addAll(result.getComments());
            adapter.setComments(comments);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // On failure it ends the refresh state the same way a failed pull-to-refresh does,
            // then applies the same error-code handling.
            rvCommentList.refreshFailed();
            if (e instanceof ApiException) {
                long errCode = ((ApiException) e).getCode();
                if (errCode > 1500 && errCode <= 1599) {
                    ErrorChain errorChain = new ErrorChain();
                    ActivityErrorContext errorContext = new ActivityErrorContext(NewLifeHotCommentsActivity.this);
                    ErrorMessage errorMessage = new ErrorMessage("");
                    errorChain.setNextHandler(errorContext);
                    errorContext.setNextHandler(errorMessage);
                    errorChain.handleError(e);
                }
            }
        }
    };

    /**
     * Requests the first page (begin 0) for the current feed and tab, with the answer going to
     * initialLoadCallback.
     */
    private void loadHotComments() {
        LifeFeedCommentHotReq request = new LifeFeedCommentHotReq(initialLoadCallback, NewLifeHotCommentsActivity.this);
        request.setFeedId(feedId);
        request.setTabId(tabId);
        request.setBegin(0);
        RequestManager.getInstance().execute(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a result for request code 1, the first page is requested again only while the adapter
        // reports 20 items or fewer.
        if (requestCode == 1) {
            if (adapter.getItemCount() <= 20) {
                loadHotComments();
            }
        }
    }

    private void setupToTopButton() {
        ivToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the button before scrolling, so onScrollStateChanged finds it already gone
                // when the list comes to rest at the top.
                hideToTopButton();
                rvCommentList.smoothScrollToPosition(0);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Sets the view visible before starting the fade-in, so the animation plays on a shown view.
     */
    private void showToTopButton() {
        ivToTop.setVisibility(View.VISIBLE);
        Animation fadeIn = AnimationUtils.loadAnimation(ivToTop.getContext(), R.anim.fade_in_anim);
        ivToTop.startAnimation(fadeIn);
    }

    private void hideToTopButton() {
        ivToTop.setVisibility(View.GONE);
        Animation fadeOut = AnimationUtils.loadAnimation(ivToTop.getContext(), R.anim.fade_out_anim);
        ivToTop.startAnimation(fadeOut);
    }

    /**
     * overridePendingTransition applies to the activity just started, so it is called right after
     * startActivity in onCommentClick.
     */
    private void applyEnterTransition() {
        overridePendingTransition(R.anim.activity_transition_in_from_bottom, R.anim.activity_transition_none);
    }

    @Override
    public void onAdminDialogShow() {

    }

    @Override
    public void onCommentClick(LifeComment comment, int position) {
        // Passes the feed id and the tapped comment to NewLifeCommentActivity, which then slides
        // in from the bottom.
        Intent intent = new Intent(this, NewLifeCommentActivity.class);
        intent.putExtra(NewLifeCommentActivity.EXTRA_FEED_ID, feedId);
        intent.putExtra(NewLifeCommentActivity.EXTRA_COMMENT, comment);
        intent.putExtra(NewLifeCommentActivity.EXTRA_TAB_ID, tabId);
        intent.putExtra(NewLifeCommentActivity.EXTRA_FEED_USER_ID, userId);
        intent.putExtra(NewLifeCommentActivity.EXTRA_ADMIN_LIST, new com.talvotro.welove.life.newlife.model.IdListHolder(new ArrayList<>()));
        startActivity(intent);
        applyEnterTransition();
    }

    @Override
    public void onCommentMoreClick(LifeComment comment, int position) {
        // isDetailMode and isFeedMode are static fields, so they are set on every tap before
        // showDialog and apply to whichever dialog opens next.
        NewLifeFeedAdminDialog.isDetailMode = false;
        // isFeedMode is false when the comment's author is the signed-in user and true for anyone
        // else's comment.
        if (comment.getUserId() == SessionManager.getInstance().getUserId()) {
            NewLifeFeedAdminDialog.isFeedMode = false;
        } else {
            NewLifeFeedAdminDialog.isFeedMode = true;
        }
        adminDialog.setActionCodes(new ArrayList<>());
        adminDialog.showDialog(getSupportFragmentManager());
    }

    @Override
    public void onAdminDialogDismiss() {

    }

    @Override
    public void onAdminDialogCancel() {

    }

    @Override
    public void onAdminActionDone() {

    }

    @Override
    public void onReport(Object data, int feedReportEntityType) {

    }

    @Override
    public void onDelete(Object data, int feedReportEntityType) {

    }

    @Override
    public void onDeleteFeed(Object data) {

    }

    @Override
    public void onTopFeed(Object data) {

    }

    @Override
    public void onBlockUser(Object data, int feedReportEntityType) {

    }

    @Override
    public void onUntopFeed(Object data) {

    }

    @Override
    public void onEssenceFeed(Object data) {

    }

    @Override
    public void onUnessenceFeed(Object data) {

    }

    @Override
    public void onLockFeed(Object data) {

    }
}
