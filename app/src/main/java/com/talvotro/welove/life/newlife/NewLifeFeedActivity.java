/*
 * Shows one life-board feed as a pull-to-refresh list: the header holds the post and the rows hold
 * its comments. Loading runs in a fixed order. loadDetail fetches the feed, ads and moderation
 * codes, and only its success calls loadComments(true). Later pages, tab and sort changes, and
 * returns from the comment screens all go back through loadComments. Its requests are filtered by
 * commentUserId, sortOrder and tabId. The activity owns the comments list and hands it to the
 * adapter after each change. Like taps update the feed in place and set the result for the opener,
 * and onResume and onPause time the reading.
 */
package com.talvotro.welove.life.newlife;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.billy.android.loading.Gloading;
import com.talvotro.welove.R;
import com.talvotro.welove.views.image.MultiImageViewForLife;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.life.newlife.adapter.NewLifeFeedAdapter;
import com.talvotro.welove.life.newlife.listener.CommentActionListener;
import com.talvotro.welove.rxapi.newLife.model.LifeComment;
import com.talvotro.welove.rxapi.newLife.model.LifeTabModel;
import com.talvotro.welove.rxapi.newLife.request.LifeFeedActionReq;
import com.talvotro.welove.rxapi.newLife.request.LifeFeedCommentListReq;
import com.talvotro.welove.rxapi.newLife.request.LifeFeedDetailReq;
import com.talvotro.welove.rxapi.newLife.request.LifeFeedReadTimeReq;
import com.talvotro.welove.rxapi.newLife.response.LifeFeedCommentsResult;
import com.talvotro.welove.rxapi.newLife.response.LifeFeedDetailResult;
import com.talvotro.welove.rxapi.newLife.response.LifeFeedListResult;
import com.talvotro.welove.rxapi.newLife.response.LifeTabListResult;
import com.talvotro.welove.rxnetwork.base.manager.RequestManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.session.SessionManager;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.activity.postComment.NewLifePostCommentActivity;
import com.talvotro.welove.views.pageindicator.image.BaseImagePageIndicatorActivity;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A feed of the life board: its title and tab, its comments (floor 1 is the author's post) that
 * can be narrowed to the author's and sorted either way, a like button and a box to comment.
 * Opened for result by the feed lists, it hands back the like state for the row it came from
 * (EXTRA_IS_LIKE, EXTRA_LIKE_COUNT, "feed_position").
 */
public class NewLifeFeedActivity extends ScreenLockBaseActivity implements CommentActionListener {

    /**
     * Intent keys the opener sets. feedId and tabId default to 0, and tabs and singleTab are taken
     * only when the extra has the expected class.
     */
    public static final String extraFeedId = "feedId";
    public static final String extraTabId = "tabId";
    public static final String extraTabs = "tabs";
    public static final String extraPosition = "position";
    public static final String extraSingleTab = "singleTab";
    public static final String extraHot = "hot";

    /** Comment order: by floor (the adapter starts in this mode) or newest first. */
    public static final int sortOrderDefault = 0;
    /**
     * Either order is sent as setOrder on the detail and comment requests and is also given to the
     * adapter's setSortMode.
     */
    public static final int sortOrderReverse = 1;

    /** Result code when the feed is no longer on its list; the list drops the row at extraPosition. */
    public static final int resultCodeChanged = 201;

    /**
     * Request codes for the comment composer and the comment thread screen. A RESULT_OK from
     * either reloads the first comment page.
     */
    private static final int REQUEST_POST_COMMENT = 1;
    private static final int REQUEST_COMMENT_THREAD = 2;

    private WeloveXRecyclerView rvFeed;
    private TextView tvFeedTitle;
    private TextView tvFeedTabName;
    private TextView tvFeedAuthor;
    private TextView tvFeedText;
    private MultiImageViewForLife feedImages;
    private TextView tvFeedLike;
    private Gloading.Holder loadingHelper;

    private NewLifeFeedAdapter adapter;
    private final List<LifeComment> comments = new ArrayList<>();

    /**
     * feedId is 0 when the intent has none. tabId may be filled in later from singleTab or from
     * the loaded feed's tab.
     */
    private long feedId;
    private int tabId;
    private LifeTabListResult tabs;
    private LifeTabModel singleTab;
    /**
     * feedPosition is the row in the caller's list and is echoed back under "feed_position".
     * position falls back to it when extraPosition is missing.
     */
    private int feedPosition;
    private int position;
    /**
     * Null until loadDetail succeeds. loadComments, showFeed and toggleLike do nothing while it is
     * null.
     */
    private LifeFeedListResult.LifeFeeds feed;
    /** The moderation codes the reader may use on this post's comments (none unless a moderator). */
    private List<Integer> adminList;

    /** 0 = all comments, else only the author's (the adapter's tab index). */
    private int commentTab = 0;
    private int sortOrder = sortOrderDefault;
    /**
     * elapsedRealtime at the last onResume, so onPause measures only the current visible stretch
     * and ignores wall-clock changes.
     */
    private long readStart;
    /** True while a like or unlike request has not answered yet. */
    private boolean likeInFlight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_life_feed_layout);

        Intent intent = getIntent();
        feedId = intent.getLongExtra(extraFeedId, 0);
        tabId = intent.getIntExtra(extraTabId, 0);
        // A missing extra, or one of another class, leaves the field null.
        Serializable tabsExtra = intent.getSerializableExtra(extraTabs);
        if (tabsExtra instanceof LifeTabListResult) {
            tabs = (LifeTabListResult) tabsExtra;
        }
        Serializable singleTabExtra = intent.getSerializableExtra(extraSingleTab);
        if (singleTabExtra instanceof LifeTabModel) {
            singleTab = (LifeTabModel) singleTabExtra;
            // An explicit tab id wins; the single tab's id is used only when none was passed.
            if (tabId == 0) {
                tabId = singleTab.getTabId();
            }
        }
        feedPosition = intent.getIntExtra("feed_position", 0);
        position = intent.getIntExtra(extraPosition, feedPosition);

        TextView tvTitle = findViewById(R.id.tv_title);
        if (singleTab != null) {
            tvTitle.setText(singleTab.getName());
        }
        findViewById(R.id.rl_back).setOnClickListener(v -> onBackPressed());
        tvFeedLike = findViewById(R.id.tv_feed_like);
        tvFeedLike.setOnClickListener(v -> toggleLike());
        findViewById(R.id.tv_feed_write_comment).setOnClickListener(v -> openPostComment());

        rvFeed = findViewById(R.id.rv_new_life_feed);
        rvFeed.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvFeed.setPullRefreshEnabled(true);
        rvFeed.setLoadingMoreEnabled(true);
        // The header is inflated against the list for its layout params but not attached.
        // addHeaderView then puts it above the comment rows.
        View header = LayoutInflater.from(this).inflate(R.layout.new_life_feed_header_layout, rvFeed, false);
        tvFeedTitle = header.findViewById(R.id.tv_feed_title);
        tvFeedTabName = header.findViewById(R.id.tv_feed_tab_name);
        tvFeedAuthor = header.findViewById(R.id.tv_feed_detail_author);
        tvFeedText = header.findViewById(R.id.tv_feed_detail_text);
        feedImages = header.findViewById(R.id.multi_feed_detail_images);
        rvFeed.addHeaderView(header);
        // The adapter shares the comments list and reports row clicks and tab and sort choices
        // back through this activity.
        adapter = new NewLifeFeedAdapter(this, comments, this);
        rvFeed.setAdapter(adapter);
        // Pull-to-refresh reloads the feed itself, and through it the first comment page. Reaching
        // the end asks for the next page.
        rvFeed.setLoadingListener(new WeloveXRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadDetail();
            }

            @Override
            public void onLoadMore() {
                loadComments(false);
            }
        });

        // Gloading's retry action calls onLoadRetry, which starts the same load again.
        loadingHelper = Gloading.getDefault().wrap(findViewById(R.id.rl_feed_loading)).withRetry(this::onLoadRetry);
        loadingHelper.showLoading();
        loadDetail();
    }

    @Override
    protected void onLoadRetry() {
        loadingHelper.showLoading();
        loadDetail();
    }

    /** The feed and its ads; the first page of comments follows once the feed is known. */
    private void loadDetail() {
        LifeFeedDetailReq req = new LifeFeedDetailReq(new ApiSubscriber<LifeFeedDetailResult>() {
            @Override
            public void onNext(LifeFeedDetailResult result) {
                // The feed is stored before loadComments runs, because that method returns early
                // while feed is null and commentUserId reads the author from it.
                feed = result.getFeed();
                adapter.setFeedDetail(result);
                adapter.setAds(result.getAds());
                adminList = result.getAdminList();
                showFeed();
                loadComments(true);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Ends the pull-to-refresh state in case this load came from a refresh.
                rvFeed.refreshComplete();
                loadingHelper.showLoadFailed();
            }
        }, this);
        req.setFeedId(feedId);
        // The detail request carries the same author filter, order and tab as the comment
        // requests.
        req.setUserId(commentUserId());
        req.setOrder(sortOrder);
        req.setTabId(tabId);
        RequestManager.getInstance().execute(req);
    }

    /** A page of comments: the first page replaces the list, a later one continues after the last comment. */
    private void loadComments(final boolean firstPage) {
        // Comment rows are drawn against their feed (the author's mark), so they wait for it:
        // the list may ask for more before the feed has come. A later page continues after the
        // first one, so it waits for that too (asked for sooner, it would repeat the first page).
        if (feed == null || !firstPage && comments.isEmpty()) {
            // Load-more is ended even when nothing is asked for, so the list can ask again later.
            if (!firstPage) {
                rvFeed.loadMoreComplete();
            }
            return;
        }
        LifeFeedCommentListReq req = new LifeFeedCommentListReq(new ApiSubscriber<LifeFeedCommentsResult>() {
            @Override
            public void onNext(LifeFeedCommentsResult result) {
                // A null page counts as empty, so a first page then just empties the list.
                List<LifeComment> page = result.getComments() == null ? new ArrayList<>() : result.getComments();
                if (firstPage) {
                    // Old comments are cleared only once the new first page has arrived, so a
                    // failed reload keeps them on screen.
                    comments.clear();
                    rvFeed.refreshComplete();
                    loadingHelper.showLoadSuccess();
                } else {
                    rvFeed.loadMoreComplete();
                }
                comments.addAll(page);
                adapter.setComments(comments, commentTab);
                // The sort mode is given again after every page, so the adapter stays in line with
                // sortOrder.
                adapter.setSortMode(sortOrder);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (firstPage) {
                    rvFeed.refreshComplete();
                    loadingHelper.showLoadFailed();
                } else {
                    rvFeed.loadMoreError();
                }
            }
        }, this);
        req.setFeedId(feedId);
        req.setUserId(commentUserId());
        req.setOrder(sortOrder);
        req.setTabId(tabId);
        // fromId is the id of the last loaded comment; for example, if the list ends at comment
        // 4812, the next page starts from 4812. A first page sends 0. The guard above keeps
        // comments non-empty here.
        req.setFromId(firstPage ? 0 : comments.get(comments.size() - 1).getCommentId());
        RequestManager.getInstance().execute(req);
    }

    /** The author's id when only the author's comments are shown, else 0 (everyone). */
    private long commentUserId() {
        // Example: with commentTab 1 and an author id of 35, 35 is sent. With commentTab 0, or no
        // feed yet, 0 is sent.
        return commentTab != 0 && feed != null ? feed.getUserId() : 0;
    }

    private void showFeed() {
        if (feed == null) {
            return;
        }
        tvFeedTitle.setText(feed.getTitle());
        tvFeedAuthor.setText(feed.getUserName());
        tvFeedText.setText(feed.getShortTxt());
        // A null image list is shown as an empty one.
        feedImages.setList(feed.getImages() != null ? feed.getImages() : new ArrayList<>());
        // The tab comes from the feed itself, then the tab passed in, then a search of tabs by
        // tabId. The last match wins, and if none is found the names are left empty.
        LifeTabModel tab = feed.getTab() != null ? feed.getTab() : singleTab;
        if (tab == null && tabs != null && tabs.getTabs() != null) {
            for (LifeTabModel t : tabs.getTabs()) {
                if (t.getTabId() == tabId) {
                    tab = t;
                }
            }
        }
        tvFeedTabName.setText(tab != null ? tab.getName() : "");
        ((TextView) findViewById(R.id.tv_title)).setText(tab != null ? tab.getName() : "");
        // tabId is filled in when it was 0, so later requests and the comment screens carry the
        // real tab.
        if (tabId == 0 && tab != null) {
            tabId = tab.getTabId();
        }
        showLike();
    }

    private void showLike() {
        // isLike 1 means liked. The label's format string takes the like count, and the colour
        // changes along with it.
        boolean liked = feed.getIsLike() == 1;
        tvFeedLike.setText(String.format(ResourceUtil.getStr(liked ? R.string.new_life_feed_liked : R.string.new_life_feed_like), feed.getLikeCnt()));
        tvFeedLike.setTextColor(ResourceUtil.getColor(liked ? R.color.color_F74769 : R.color.color_88898E));
    }

    /** Likes the feed or takes the like back, then hands the new state back to the list. */
    private void toggleLike() {
        // While a request is out, taps are dropped, so a quick second tap cannot send the action
        // again.
        if (feed == null || likeInFlight) {
            return;
        }
        // The action flips the current state: any value but 1 sends GOOD, and 1 sends CANCEL_GOOD.
        final boolean like = feed.getIsLike() != 1;
        likeInFlight = true;
        LifeFeedActionReq req = new LifeFeedActionReq(new ApiSubscriber<Object>() {
            @Override
            public void onNext(Object response) {
                likeInFlight = false;
                feed.setIsLike(like ? 1 : 0);
                // The count is adjusted locally, not reloaded, and never goes below 0. For
                // example, 7 becomes 8 on like and 6 on unlike.
                feed.setLikeCnt(Math.max(0, feed.getLikeCnt() + (like ? 1 : -1)));
                showLike();
                Intent data = new Intent();
                data.putExtra(BaseImagePageIndicatorActivity.EXTRA_IS_LIKE, like);
                data.putExtra(BaseImagePageIndicatorActivity.EXTRA_LIKE_COUNT, feed.getLikeCnt());
                data.putExtra("feed_position", feedPosition);
                data.putExtra(extraPosition, position);
                // The result is set after each successful toggle; the last one set is what the
                // opener receives.
                setResult(Activity.RESULT_OK, data);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // On failure the like state stays as it was and taps are taken again.
                likeInFlight = false;
            }
        }, this);
        req.setFeedId(feedId);
        req.setAction(like ? LifeFeedActionReq.GOOD : LifeFeedActionReq.CANCEL_GOOD);
        RequestManager.getInstance().execute(req);
    }

    private void openPostComment() {
        Intent intent = new Intent(this, NewLifePostCommentActivity.class);
        intent.putExtra("INTENT_KEY_FEED_ID", feedId);
        intent.putExtra("INTENT_KEY_TAB_ID", tabId);
        intent.putExtra("INTENT_KEY_MAX_COUNT", 500);
        // The composer is opened for result, so a posted comment leads to a first-page reload.
        startActivityForResult(intent, REQUEST_POST_COMMENT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, or a result other than RESULT_OK, leave the list as it is.
        if ((requestCode == REQUEST_POST_COMMENT || requestCode == REQUEST_COMMENT_THREAD) && resultCode == Activity.RESULT_OK) {
            loadComments(true);
        }
    }

    @Override
    public void onCommentClick(LifeComment comment, int position) {
        Intent intent = new Intent(this, NewLifeCommentActivity.class);
        intent.putExtra(NewLifeCommentActivity.EXTRA_FEED_ID, feedId);
        intent.putExtra(NewLifeCommentActivity.EXTRA_TAB_ID, tabId);
        // 0 is sent as the author id while the feed has not loaded.
        intent.putExtra(NewLifeCommentActivity.EXTRA_FEED_USER_ID, feed != null ? feed.getUserId() : 0L);
        intent.putExtra(NewLifeCommentActivity.EXTRA_COMMENT_POSITION, position);
        intent.putExtra(NewLifeCommentActivity.EXTRA_COMMENT, comment);
        // adminList travels wrapped in IdListHolder as one extra; it is null until the feed has
        // loaded.
        intent.putExtra(NewLifeCommentActivity.EXTRA_ADMIN_LIST, new com.talvotro.welove.life.newlife.model.IdListHolder(adminList));
        startActivityForResult(intent, REQUEST_COMMENT_THREAD);
    }

    /** A long press on one's own comment offers to delete it. */
    @Override
    public void onCommentLongClick(final LifeComment comment, int position) {
        // Comments by other users are ignored; only the signed-in user's own comments get the
        // delete dialog.
        if (comment.getUserId() != SessionManager.getInstance().getUserId()) {
            return;
        }
        SimpleConfirmDialogFragment dialog = new SimpleConfirmDialogFragment();
        dialog.setContent(ResourceUtil.getStr(R.string.new_life_feed_delete_comment));
        dialog.setConfirmText(ResourceUtil.getStr(R.string.str_delete));
        dialog.setCancelText(ResourceUtil.getStr(R.string.str_cancel));
        dialog.setListener(new SimpleConfirmDialogFragment.ConfirmListener() {
            @Override
            public void onConfirm(Object data, int requestCode) {
                deleteComment(comment);
            }

            @Override
            public void onCancel(Object data, int requestCode) {
            }
        });
        dialog.show(getSupportFragmentManager(), "deleteComment");
    }

    private void deleteComment(final LifeComment comment) {
        LifeFeedActionReq req = new LifeFeedActionReq(new ApiSubscriber<Object>() {
            @Override
            public void onNext(Object response) {
                // The comment is removed from the local list only after the server succeeds, and
                // the list is not reloaded.
                comments.remove(comment);
                adapter.setComments(comments, commentTab);
                ResourceUtil.showMsg(ResourceUtil.getStr(R.string.delete_success));
            }
        }, this);
        req.setFeedId(feedId);
        req.setCommentId(comment.getCommentId());
        req.setAction(LifeFeedActionReq.DELETE_COMMENT);
        RequestManager.getInstance().execute(req);
    }

    @Override
    public void showAllComments() {
        // Switching tab resets to the first page, since fromId paging holds only within one filter
        // and order.
        commentTab = 0;
        loadComments(true);
    }

    @Override
    public void showAuthorComments() {
        commentTab = 1;
        loadComments(true);
    }

    @Override
    public void sortByDefault() {
        // Changing order also restarts from the first page, for the same paging reason.
        sortOrder = sortOrderDefault;
        loadComments(true);
    }

    @Override
    public void sortReverse() {
        sortOrder = sortOrderReverse;
        loadComments(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        readStart = SystemClock.elapsedRealtime();
    }

    /** Reports how many seconds the feed was read this time. */
    @Override
    protected void onPause() {
        super.onPause();
        // Whole seconds are counted: 12 500 ms gives 12, and less than a second gives 0, so
        // nothing is sent.
        long seconds = (SystemClock.elapsedRealtime() - readStart) / 1000;
        // Nothing is sent either when feedId is 0, as when the intent carried none.
        if (feedId > 0 && seconds > 0) {
            LifeFeedReadTimeReq req = new LifeFeedReadTimeReq(new ApiSubscriber<Object>() {
                @Override
                public void onNext(Object response) {
                }
            }, getApplicationContext());
            req.setFeedId(feedId);
            req.setTime(seconds);
            RequestManager.getInstance().execute(req);
        }
    }
}
