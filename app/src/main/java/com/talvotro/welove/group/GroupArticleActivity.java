/*
 * Shows one group feed with its paged comment list and a bottom bar for like, tell, share and
 * night mode, and runs the admin actions on that feed. Results come back two ways: ApiRequest
 * calls report to onRequestSucceed, onRequestFailed and onNetworkUnavailable, keyed by request
 * mode and tag, while admin actions use ApiClient callbacks of their own. The feed must load
 * first, because loadComments, the bottom bar and the like, tell, share and confirm handlers all
 * read the feed field. The feed's success handler then starts the first comment page. The comments
 * list is built here, passed to the adapter constructor, changed in place and followed by
 * notifyDataSetChanged.
 */
package com.talvotro.welove.group;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.talvotro.welove.R;
import com.talvotro.welove.api.ApiRequest;
import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.http.HttpError;
import com.talvotro.welove.request.RequestListener;
import com.talvotro.welove.chat.ChatActivity;
import com.talvotro.welove.dialog.ActionMenuDialog;
import com.talvotro.welove.dialog.ConfirmDialog;
import com.talvotro.welove.dialog.MessageDialog;
import com.talvotro.welove.group.adapter.GroupCommentAdapter;
import com.talvotro.welove.group.api.model.GroupComment;
import com.talvotro.welove.group.api.model.GroupFeed;
import com.talvotro.welove.group.api.model.receive.GroupCommentReceive;
import com.talvotro.welove.group.api.model.receive.GroupDeleteReceive;
import com.talvotro.welove.group.api.model.receive.GroupEssenceReceive;
import com.talvotro.welove.group.api.model.receive.GroupLockReceive;
import com.talvotro.welove.group.api.model.receive.GroupRecommendReceive;
import com.talvotro.welove.group.api.model.receive.GroupSingleFeedReceive;
import com.talvotro.welove.group.api.model.send.GroupDeleteSend;
import com.talvotro.welove.group.api.model.send.GroupEssenceSend;
import com.talvotro.welove.group.api.model.send.GroupForbidSend;
import com.talvotro.welove.group.api.model.send.GroupLockSend;
import com.talvotro.welove.group.api.model.send.GroupRecommendSend;
import com.talvotro.welove.group.data.GroupFeedRepository;
import com.talvotro.welove.group.dialog.CommentActionHost;
import com.talvotro.welove.group.dialog.CommentDialog;
import com.talvotro.welove.group.dialog.FeedActionMenu;
import com.talvotro.welove.group.listener.FeedAdminListener;
import com.talvotro.welove.life.newlife.NewLifeTellSender;
import com.talvotro.welove.model.receive.SimpleReceive;
import com.talvotro.welove.network.ApiClient;
import com.talvotro.welove.rxnetwork.base.error.handler.ActivityErrorHandler;
import com.talvotro.welove.network.error.DialogErrorHandler;
import com.talvotro.welove.network.error.ErrorHandler;
import com.talvotro.welove.rxnetwork.base.exception.handler.ErrorMessage;
import com.talvotro.welove.preference.AppSettings;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.screenlock.base.ScreenLockActivity;
import com.talvotro.welove.settings.PhoneVerifyActivity;
import com.talvotro.welove.shareV2.ShareManager;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ImageUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.WeloveStringUtil;
import com.talvotro.welove.tools.skin.SkinLoaderListener;
import com.talvotro.welove.tools.skin.loader.SkinManager;
import com.talvotro.welove.views.activity.postComment.PostCommentActivity;
import com.talvotro.welove.views.loading.LoadingDialog;
import com.talvotro.welove.views.loading.WeloveLoadingView;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Detail screen for one group feed. Index 0 of the comment list is always a header block for the
 * feed itself. Request modes: 2 and 6 load the feed, 1 loads a comment page, 7 loads comments
 * after posting, 4 deletes the feed, 5 deletes a comment, 8 tells the feed, and 10 and 9 like and
 * unlike it.
 */
public class GroupArticleActivity extends ScreenLockActivity implements RequestListener, CommentActionHost.CommentActionListener,
        FeedActionMenu.FeedActionListener, FeedAdminListener, ActionMenuDialog.ActionMenuListener, ConfirmDialog.ConfirmListener, WeloveLoadingView.LoadingListener {

    /**
     * Static flag set to true only after this screen deletes its feed through request mode 4, just
     * before it finishes. Other screens can read it; it is never reset here.
     */
    public static boolean sDeleted = false;

    /**
     * List with pull-to-refresh and load-more; initViews wires its two callbacks to loadFeed(6)
     * and loadComments(1).
     */
    private WeloveXRecyclerView commentRecyclerView;

    /**
     * Index 0 holds the header block, then top comments, then regular comments. Positions reported
     * by the adapter are used directly as indexes into this list.
     */
    private List<GroupComment> comments;

    private GroupCommentAdapter commentAdapter;
    /**
     * Read from the intent with a default of 0. It drives the feed load, the post-comment intents,
     * the report dialog and the admin result intents, while comment page requests read
     * feed.getFeedId() instead.
     */
    private long feedId;
    /**
     * Null until the first mode 2 or mode 6 response, and replaced on each refresh. The like,
     * tell, share and comment-count handlers read it without a null check, so they depend on the
     * feed having loaded.
     */
    private GroupFeed feed;

    private WeloveLoadingView loadingView;

    /**
     * Hidden at start. The scroll callbacks show it when the list settles away from the top and
     * hide it when the list is at the top.
     */
    private ImageView backToTopButton;

    private LinearLayout postCommentButton;

    private LinearLayout subBarLayout;
    private LinearLayout collectLayout;
    private ImageView collectIcon;
    private TextView collectText;
    private LinearLayout tellLayout;
    private ImageView tellIcon;
    private TextView tellText;
    private LinearLayout shareLayout;
    private ImageView shareIcon;
    private TextView shareText;

    private LinearLayout nightModeLayout;
    private ImageView nightModeIcon;
    private TextView nightModeText;

    private GroupFeed listFeed;

    /**
     * Created on first use by showDeleteProgress. All three ApiRequest callbacks hide it,
     * whichever request finished.
     */
    private LoadingDialog deleteProgressDialog;

    /**
     * Anchor time of the last comment page requested. loadComments skips a request whose anchor
     * equals this value, so repeated load-more events at the same list end send only one request.
     */
    private long lastLoadTime = System.currentTimeMillis();

    /**
     * These are the sort values sent to the comment API: 1 is ascending and 0 is descending.
     * Request mode 7 also carries them back as its tag.
     */
    private int sortAscending = 1;
    private int sortDescending = 0;
    /**
     * Current order. toggleSortOrder flips it together with the static menu flag, and loadComments
     * and loadMoreComments pick their time bounds from it.
     */
    private int sortMode = sortAscending;

    /**
     * Filter values sent to the comment API: 0 returns all comments and 1 returns essence comments
     * only.
     */
    private int filterAll = 0;
    private int filterEssence = 1;
    /**
     * Sent unchanged with every comment request, including the mode 7 fetch after posting;
     * toggleFilter flips it.
     */
    private int filterMode = filterAll;

    /**
     * Snapshot of the feed's comment count taken when the feed loads. Posting and deleting change
     * only the feed's own count, and only the ascending branch of onActivityResult reads this
     * value.
     */
    private int totalCommentCount;

    /**
     * Set from the feed response and overwritten by essence, recommend and lock responses. It is
     * handed to the feed action menu each time the menu opens.
     */
    private int feedAdminStatus = 0;
    /**
     * Top comments are inserted once per fresh load, right after the header. Reloads with load
     * mode 0 or 2 clear this flag so they get inserted again.
     */
    private boolean topCommentsLoaded = false;

    /**
     * One menu instance is reused for every opening; onCreate registers this activity as its
     * listener.
     */
    FeedActionMenu feedActionMenu = new FeedActionMenu();

    /**
     * Each of these three bottom-bar listeners is created once with the activity and reads its
     * target from a view tag set in bindListeners.
     */
    private LikeClickListener likeListener = new LikeClickListener();
    private TellClickListener tellListener = new TellClickListener();
    private ActionMenuClickListener shareListener = new ActionMenuClickListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initToolbar and initViews, because both look up views in
        // it.
        setContentView(R.layout.group_feed_details);
        initToolbar();
        feedActionMenu.setListener(this);
        // These menu flags are static and shared by every instance. They are reset here so each
        // opening starts with all comments in ascending order, matching filterMode and sortMode.
        FeedActionMenu.isFilterAll = true;
        FeedActionMenu.isSortAscending = true;

        // Without the extra the id is 0, and that 0 is still sent in the analytics event and the
        // feed request.
        feedId = this.getIntent().getLongExtra("INTENT_KEY_GROUP_FEED_ID", 0);

        // Analytics event carrying the feed id as a string parameter.
        Map<String, String> params = new HashMap<String, String>();
        params.put("param_group_detail_feed_id", String.valueOf(feedId));
        FlurryAgent.logEvent("event_group_detail", params);

        // initViews must run before bindListeners, because bindListeners attaches listeners to the
        // views that initViews looks up.
        initViews();
        bindListeners();
        // The post button's background is replaced with a drawable built by ResourceUtil from its
        // current state drawable.
        postCommentButton.setBackgroundDrawable(ResourceUtil.getBgDrawable(postCommentButton.getBackground().getCurrent()));

        // listFeed is the copy held by the list screen and may be null. Comment counts and reply
        // time are mirrored onto it so the list shows them without a reload.
        listFeed = GroupFeedRepository.findFeed(feedId, -1);
        // feed is only assigned by a feed response, so this check runs before any response has
        // arrived.
        if (feed != null) {
            loadComments(0);
        } else {
            // Mode 2 marks the first load. On failure it shows the full-screen failed view or the
            // feed-missing dialog, whereas refresh mode 6 only ends the pull indicator.
            loadFeed(2);
        }
    }

    /**
     * The toolbar becomes the support action bar only when the layout contains it. The home-as-up
     * button is then handled in onOptionsItemSelected by finishing the screen.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.detail);
            setSupportActionBar(toolbar);
        }

        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setHomeAsUpIndicator(R.drawable.icon_main_nav_back);
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the loading view and clears its listener, so it no longer holds a reference to
        // this activity.
        if(null != loadingView) {
            loadingView.release();
            loadingView.setListener(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request 1 is the post-comment screen, and result 1001 means a comment was posted.
        if (requestCode == 1) {
            if (resultCode == 1001) {

                // The local count is raised instead of reloading the feed. The adapter refresh
                // lets views built from the feed show the new value.
                feed.setCommentCount(feed.getCommentCount() + 1);
                if (listFeed != null) {
                    listFeed.setCommentCount(feed.getCommentCount());
                }
                commentAdapter.notifyDataSetChanged();

                // In descending order the new comment belongs at the top, so the fetch runs
                // unconditionally.
                if (sortMode == sortDescending) {
                    loadMoreComments();
                } else {
                    // In ascending order a new comment lands at the end. It is fetched only if the
                    // unloaded remainder is small. For example, with a total of 45 and 40 loaded
                    // items, 5 <= 9 triggers the fetch.
                    int nonLoadCount = (totalCommentCount - comments.size());
                    if (nonLoadCount <= 9) {
                        loadMoreComments();
                    }
                }
                if (listFeed != null) {
                    // data is read without a null check, so this branch needs the post screen to
                    // return an Intent with result 1001.
                    long commentTime = data.getLongExtra("commentTime", 0);
                    // A zero time means the extra was absent, so the list copy keeps its earlier
                    // reply time.
                    if (commentTime != 0) {
                        listFeed.setReplyTime(commentTime);
                    }
                }
            }
        } else if (requestCode == 2) {
            // Request 2 is phone verification. Result 10001 continues straight into posting the
            // comment that the user started.
            if (resultCode == 10001) {
                // Builds the same intent as the post button: business 1, this feed id and a max
                // count of 500. Request code 1 routes the result to the branch above.
                Intent intent1 = new Intent(this, PostCommentActivity.class);
                intent1.putExtra("INTENT_KEY_BUSINESS", 1);
                intent1.putExtra("INTENT_KEY_FEED_ID", feedId);
                intent1.putExtra("INTENT_KEY_MAX_COUNT", 500);
                startActivityForResult(intent1, 1);
                overrideBottomTransition();
            }
        }

    }

    /**
     * Both the first load and the refresh go through here. The mode is echoed back to the
     * callbacks so they can tell which one finished; no tag is set.
     */
    private void loadFeed(int requestMode) {
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.setRequestMode(requestMode);
        apiRequest.setListener(this);
        apiRequest.loadGroupFeed(GroupArticleActivity.this, feedId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.ab_group_menu, menu);

        menu.setGroupVisible(R.id.ab_group_detail_options_menu_group_v5, true);
        setupMenu(menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.ab_show_group_options_menu) {
            // Before the feed arrives, the option falls back to the default handling instead of
            // opening the menu.
            if (feed == null) {
                return super.onOptionsItemSelected(item);
            }
            // The author gets the delete-confirm path of showFeedMenu and everyone else the report
            // path; the static showReport flag carries that choice into the menu.
            boolean isAuthor = (feed.getUserId() == UserSession.getInstance().getUserId());

            if (isAuthor) {
                FeedActionMenu.showReport = false;
            } else {
                FeedActionMenu.showReport = true;
            }
            // The admin status is pushed into the menu just before it is shown, so essence,
            // recommend or lock changes made since the last opening are reflected.
            feedActionMenu.setAdminStatus(feedAdminStatus);
            feedActionMenu.showMenu(getSupportFragmentManager());
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        setupMenu(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    private void setupMenu(Menu menu) {

    }

    private void initViews() {
        loadingView = (WeloveLoadingView) findViewById(R.id.welove_loading_view);
        loadingView.setListener(this);
        commentRecyclerView = (WeloveXRecyclerView) findViewById(R.id.comment_recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(commentRecyclerView.getContext());
        commentRecyclerView.setLayoutManager(layoutManager);
        commentRecyclerView.setPullRefreshEnabled(true);
        commentRecyclerView.setLoadingMoreEnabled(true);
        commentRecyclerView.setLoadingMoreProgressStyle(7);
        commentRecyclerView.setLoadingListener(new WeloveXRecyclerView.RecyclerLoadingListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh reloads the feed (mode 6). Its success handler then reloads
                // comments from scratch.
                loadFeed(6);
            }

            @Override
            public void onLoadMore() {
                // Load mode 1 appends the next page, anchored at the time of the last loaded item.
                loadComments(1);
            }
        });

        // The header block goes in at index 0 before the adapter is created. Every reload keeps it
        // there, and other code indexes comments from 1.
        comments = new ArrayList<>();
        //add first block
        GroupComment firstBlock = new GroupComment();
        // View type 1 marks the header row. Apart from the view type the object is left empty; the
        // adapter draws the header from the feed.
        firstBlock.setViewType(1);
        comments.add(0, firstBlock);

        // feed is still null at this point. The adapter gets the real feed later through setFeed
        // in the feed success handler.
        commentAdapter = new GroupCommentAdapter(GroupArticleActivity.this, feed, comments, this);
        commentRecyclerView.setAdapter(commentAdapter);

        commentAdapter.getItemCount();
        commentAdapter.notifyDataSetChanged();
        // The list stays hidden behind the loading view until showCommentList makes it visible
        // again.
        showLoading();
        backToTopButton = (ImageView) findViewById(R.id.ab_group_detail_up_2_top);
        backToTopButton.setVisibility(View.GONE);
        commentRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The button is toggled only when scrolling stops, while onScrolled below can only
                // hide it once the top is reached.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {   //no scrolling
                    if(commentRecyclerView.isAtTop()){
                        if (backToTopButton.getVisibility() == View.VISIBLE) {
                            hideBackToTop();
                        }
                    }else{
                        if (backToTopButton.getVisibility() == View.GONE) {
                            showBackToTop();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (commentRecyclerView.isAtTop() && (backToTopButton.getVisibility() == View.VISIBLE)) {
                    hideBackToTop();
                }
            }
        });
        backToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideBackToTop();
                // Position 0 is the header, so this returns to the very top of the feed.
                scrollToComment(0);
            }
        });

        postCommentButton = (LinearLayout) findViewById(R.id.post_comment_btn);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) postCommentButton.getLayoutParams();
        // The post button fills the screen width minus 213 dp taken by the bottom bar buttons.
        // updateBottomBar widens that margin based on the label lengths.
        params.width = ImageUtil.getScreenSize().getWidth() - DensityUtil.dip2px(213);

        subBarLayout = (LinearLayout) findViewById(R.id.ab_group_feed_sub_bar_layout);
        collectLayout = (LinearLayout) findViewById(R.id.ab_group_feed_collect_layout);
        collectIcon = (ImageView) findViewById(R.id.ab_group_feed_collect_icon);
        collectText = (TextView) findViewById(R.id.ab_group_feed_collect_text);
        tellLayout = (LinearLayout) findViewById(R.id.ab_group_feed_tell_layout);
        tellIcon = (ImageView) findViewById(R.id.ab_group_feed_tell_icon);
        tellText = (TextView) findViewById(R.id.ab_group_feed_tell_text);
        shareLayout = (LinearLayout) findViewById(R.id.ab_group_feed_share_layout);
        shareIcon = (ImageView) findViewById(R.id.ab_group_feed_share_icon);
        shareText = (TextView) findViewById(R.id.ab_group_feed_share_text);

        nightModeLayout = (LinearLayout) findViewById(R.id.ab_life_night_mode_layout);
        nightModeIcon = (ImageView) findViewById(R.id.ab_life_night_mode_icon);
        nightModeText = (TextView) findViewById(R.id.ab_life_night_mode_text);

        // The label names the mode a tap switches to: day-mode text while night mode is on,
        // night-mode text otherwise.
        if(AppSettings.getInstance().isNightMode()){
            nightModeText.setText(R.string.ab_day_mode_title);
        }else{
            nightModeText.setText(R.string.ab_night_mode_title);
        }
    }

    private void bindListeners() {

        postCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting requires a stored phone number. Without one the user goes through phone
                // verification first, and its request code 2 resumes posting in onActivityResult.
                if(!WeloveStringUtil.isEmpty(UserSession.getInstance().getPhoneNumber())){
                    Intent intent = new Intent(GroupArticleActivity.this, PostCommentActivity.class);
                    intent.putExtra("INTENT_KEY_BUSINESS", 1);
                    intent.putExtra("INTENT_KEY_FEED_ID", feedId);
                    intent.putExtra("INTENT_KEY_MAX_COUNT", 500);
                    startActivityForResult(intent, 1);
                    overrideBottomTransition();
                }else{
                    startPhoneVerify();
                }
            }
        });

        collectLayout.setOnClickListener(likeListener);
        // LikeClickListener reads this tag back as the ImageView to animate.
        collectLayout.setTag(R.id.ab_group_feed_item_like_id, collectIcon);

        tellLayout.setOnClickListener(tellListener);
        // TellClickListener passes this tag to the confirm dialog. Confirm and the tell result
        // then enable or disable this layout.
        tellLayout.setTag(R.id.ab_group_feed_item_tell_id, tellLayout);

        shareLayout.setOnClickListener(shareListener);
        shareLayout.setTag(R.id.ab_group_feed_item_share_id, tellIcon);

        nightModeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving night mode either restores the default theme at once or loads the user's
                // saved skin asynchronously. Only the default path calls onThemeUpdate.
                if (AppSettings.getInstance().isNightMode()) {
                    final String skinName = AppSettings.getInstance().getSkinName(UserSession.getInstance().getUserId());
                    // The saved skin name is stored per user id; "default" is applied immediately
                    // through restoreDefaultTheme.
                    if ("default".equals(skinName)) {
                        SkinManager.getInstance().restoreDefaultTheme();
                        AppSettings.getInstance().setSkinName(UserSession.getInstance().getUserId(),"default");
                        nightModeText.setText(R.string.ab_night_mode_title);
                        AppSettings.getInstance().setNightMode(false);
                        onThemeUpdate();
                    } else {
                        // The night-mode flag and the label change only in onSuccess. If loading
                        // fails, night mode stays on and the label is unchanged.
                        SkinManager.getInstance().loadSkin(skinName, new SkinLoaderListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess() {
                                nightModeText.setText(R.string.ab_night_mode_title);
                                AppSettings.getInstance().setSkinName(UserSession.getInstance().getUserId(),skinName);
                                AppSettings.getInstance().setNightMode(false);
                            }

                            @Override
                            public void onFailed(String errMsg) {

                            }

                            @Override
                            public void onProgress(int progress) {

                            }
                        });
                    }
                }else{
                    // Entering night mode loads the night skin by name, and the flag flips only
                    // once it loads. The user's saved skin name is left untouched, so leaving
                    // night mode can restore it.
                    SkinManager.getInstance().loadSkin("welove_night.skin", new SkinLoaderListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess() {
                            nightModeText.setText(R.string.ab_day_mode_title);
                            AppSettings.getInstance().setNightMode(true);
                        }

                        @Override
                        public void onFailed(String errMsg) {

                        }

                        @Override
                        public void onProgress(int progress) {

                        }
                    });
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void scrollToComment(int position) {
        // The scroll is followed by a full adapter refresh, which rebinds every visible row.
        commentRecyclerView.scrollToPosition(position);
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * Callers check the current visibility first, so the fade runs only when the state actually
     * changes.
     */
    private void showBackToTop() {
        backToTopButton.setVisibility(View.VISIBLE);
        Animation animShow= AnimationUtils.loadAnimation(backToTopButton.getContext(), R.anim.fade_in_anim);
        backToTopButton.startAnimation(animShow);
    }

    private void hideBackToTop() {
        backToTopButton.setVisibility(View.GONE);
        Animation animHide= AnimationUtils.loadAnimation(backToTopButton.getContext(), R.anim.fade_out_anim);
        backToTopButton.startAnimation(animHide);
    }

    @Override
    public void onRequestSucceed(BaseReceive baseReceive, int requestMode, Object tag) {
        // Runs on every success, whichever request it was; only the two delete paths ever show
        // this dialog.
        hideDeleteProgress();
        // Feed loaded, either first load (2) or refresh (6). Comments are reloaded with load mode
        // 2, which clears the old list but keeps the header.
        if (requestMode == 2 || requestMode == 6) {
            // The cast holds because modes 2 and 6 are sent only by loadFeed.
            feed = ((GroupSingleFeedReceive)baseReceive).getFeed();
            // The admin status is reset from the fresh feed, replacing any value set by earlier
            // admin responses.
            feedAdminStatus = feed.getFeedAdminStatus();
            commentAdapter.setFeed(feed);
            commentAdapter.notifyDataSetChanged();
            commentRecyclerView.refreshComplete();
            // The bottom bar reads feed, so it is first drawn here, once the feed exists.
            updateBottomBar();
            // Stops the spinner of the full-screen loading view.
            loadingView.stopLoading();
            loadComments(2);
            // This is set after the comment request is sent. The request completes asynchronously
            // through onRequestSucceed, so the count is in place before its response is handled.
            totalCommentCount = feed.getCommentCount();
            // Rebuilds the options menu now that the feed is known.
            if (Integer.valueOf(Build.VERSION.SDK).intValue() >= Build.VERSION_CODES.HONEYCOMB) {
                invalidateOptionsMenu();
            }
        } else if (requestMode == 1) {
            // The tag is the load mode given to requestComments: 0 is a fresh load that scrolls to
            // top, 1 is load more, and 2 is a reload after the feed loads.
            int loadMode = (Integer) tag;
            // The cast holds because request mode 1 is sent only by requestComments.
            GroupCommentReceive resp = (GroupCommentReceive) baseReceive;
            List<GroupComment> commentList = resp.getComments();
            List<GroupComment> topCommentList = resp.getTopComments();

            if (loadMode == 0 || loadMode == 2) {
                // The list is reset while keeping the header block at index 0.
                GroupComment firstBlock = comments.get(0);
                comments.clear();
                comments.add(firstBlock);
                topCommentsLoaded = false;
            }

            // On load-more pages the flag is already set, so any top comments in a load-more
            // response are not added; only the regular page is appended.
            if (!topCommentsLoaded) {
                // Top comments go at index 1, between the header and the regular comments.
                comments.addAll(1, topCommentList);
                topCommentsLoaded = true;
            }

            if (commentList != null && commentList.size() > 0) {
                for (GroupComment comment : commentList) {
                    // A regular-list copy of a top comment has its top flag cleared, so the
                    // adapter draws it as an ordinary comment.
                    if (comment.getTop() == 1) {
                        comment.setTop(0);
                    }
                }
            }

            if (commentList != null) {
                // Regular comments go after everything already loaded, so in either order a page
                // extends the list at its end.
                comments.addAll(commentList);
            }

            // Page size is 30. A shorter page means the server has no more comments.
            if (commentList == null || 30 > commentList.size()) {
                commentRecyclerView.markNoMore();
            }

            commentAdapter.notifyDataSetChanged();

            commentAdapter.notifyDataSetChanged();

            // Only load mode 1 comes from the list's load-more callback and needs the footer
            // ended; modes 0 and 2 come from other callers.
            if (loadMode == 1) {
                commentRecyclerView.loadMoreComplete();
            }

            // A fresh load from a filter or sort toggle returns to the top. A reload after the
            // feed loads (mode 2) does not scroll.
            if (loadMode == 0) {
                scrollToComment(0);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                invalidateOptionsMenu();
            }
        } else if (requestMode == 7) {
            // The tag is the sort mode the request was sent with. In descending order the new
            // comments go right after the header, and in ascending order they go at the end.
            int loadMode = (Integer) tag;
            // The cast holds because mode 7 is sent only by loadMoreComments.
            GroupCommentReceive resp = (GroupCommentReceive) baseReceive;
            List<GroupComment> commentList = resp.getComments();

            // An empty or null result changes nothing, not even the options menu.
            if (commentList != null && commentList.size() > 0) {
                if (loadMode == sortDescending) {
                    // Inserting at index 1 keeps the header first.
                    comments.addAll(1, commentList);
                } else {
                    comments.addAll(commentList);
                }

                commentAdapter.notifyDataSetChanged();
                if (loadMode == sortDescending) {
                    // Scrolls to the top so the new comment, now just below the header, is in
                    // view.
                    scrollToComment(0);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    invalidateOptionsMenu();
                }
            }
        } else if (requestMode == 4) {
            GroupArticleActivity.sDeleted = true;
            finish();
        } else if (requestMode == 5) {
            // The tag is the adapter position of the deleted comment, which is also its index in
            // comments.
            Integer position = (Integer) tag;
            // A missing tag leaves the list and counts untouched.
            if(position != null) {
                // intValue selects remove(int), so the element at that index is removed rather
                // than an object equal to the Integer.
                comments.remove(position.intValue());
                commentAdapter.notifyDataSetChanged();

                // The feed's count follows the removal, and the list screen's copy is updated to
                // match.
                feed.setCommentCount(feed.getCommentCount() - 1);
                if (listFeed != null) {
                    listFeed.setCommentCount(feed.getCommentCount());
                }
            }
        } else if (requestMode == 8) {

            // The tell notification carries at most the first 40 characters of the content.
            String appendContent = feed.getContent();
            if (appendContent.length() > 40) {
                appendContent = appendContent.substring(0, 40);
            }

            // The tell goes to NewLifeTellSender only after the server has accepted it, with the
            // title, the shortened content and the feed id.
            NewLifeTellSender.sendTellFeed(getApplicationContext(), feed.getTitle(), appendContent, feed.getFeedId());

            // beTold was already set when the tell was confirmed; the tell count is raised only
            // here, on success.
            feed.setBeTold(1);
            feed.setTellCount(feed.getTellCount() + 1);
            updateBottomBar();
            // The tag is the tell layout, passed from the confirm dialog through the request. It
            // stays disabled until this dialog is answered either way.
            final LinearLayout tellLayout = (LinearLayout) tag;
            // The message names the partner by gender: gender 1 picks the "he" default name and
            // any other value the "she" one.
            String content = String.format(getApplicationContext().getResources().getString(R.string.ab_life_feed_item_told_success), UserSession.getInstance().getLover().getGender() == 1 ? ResourceUtil.getStr(R.string.str_default_username_he) : ResourceUtil.getStr(R.string.str_default_username_she));
            ConfirmDialog taskAddOkDialog = new ConfirmDialog();
            taskAddOkDialog.setContent(content);
            taskAddOkDialog.setConfirmText(ResourceUtil.getStr(R.string.ab_life_feed_item_told_chat));
            taskAddOkDialog.setCancelText(ResourceUtil.getStr(R.string.ab_life_feed_item_told_continue_reading));
            taskAddOkDialog.setListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm(Object tag, int dialogId) {
                    //go to chat activity
                    Intent chatIntent = new Intent(GroupArticleActivity.this.getApplicationContext(), ChatActivity.class);
                    GroupArticleActivity.this.startActivity(chatIntent);
                    GroupArticleActivity.this.overridePendingTransition(R.anim.fade_in_anim, R.anim.fade_out_anim);
                    tellLayout.setEnabled(true);
                }

                @Override
                public void onCancel(Object tag, int dialogId) {
                    tellLayout.setEnabled(true);
                }
            });
            taskAddOkDialog.showDialog(getSupportFragmentManager());
        } else if (requestMode == 10) {
            // Success confirms the optimistic like, and only now is the count raised.
            feed.setBeLiked(1);
            feed.setLikeCount(feed.getLikeCount() + 1);
            updateBottomBar();
        } else if (requestMode == 9) {
            // beLiked was already cleared on tap; it is set again here together with the count.
            feed.setBeLiked(0);
            // The like count never drops below zero.
            if (feed.getLikeCount() > 0) {
                feed.setLikeCount(feed.getLikeCount() - 1);
            } else {
                feed.setLikeCount(0);
            }
            updateBottomBar();
        }
    }

    @Override
    public void onRequestFailed(BaseReceive baseReceive, int requestMode, Object tag) {
        // Called for every failure mode, as in the success handler.
        hideDeleteProgress();

        // A server result that the shared dialog handles suppresses the mode-specific handling
        // below.
        if (baseReceive == null || !ResourceUtil.apiRequestFailedDialog(baseReceive.getResult(), this)) {
            if (requestMode == 2) {
                // Result 200 on a failed feed load shows a "feed does not exist" dialog that
                // closes the screen. Any other failure shows the retry view.
                if (baseReceive != null && baseReceive.getResult() == 200) {
                    MessageDialog messageDialog = new MessageDialog();
                    messageDialog.setTitle(ResourceUtil.getStr(R.string.str_dialog_title_notice));
                    messageDialog.setContent(ResourceUtil.getStr(R.string.ab_group_not_exist));
                    // The listener is attached after show. Confirming the dialog finishes this
                    // screen.
                    messageDialog.show(getSupportFragmentManager(), "FeedDeletedDialog");
                    messageDialog.setListener(new MessageDialog.AlertListener() {
                        @Override
                        public void onConfirm(Object tag, int dialogId) {
                            GroupArticleActivity.this.finish();
                        }
                    });
                } else {
                    showLoadFailed(false);
                }
            } else if (requestMode == 6) {
                // A failed refresh keeps the old feed and comments and only ends the pull
                // indicator.
                commentRecyclerView.refreshFailed();
            } else if (requestMode == 1) {
                commentRecyclerView.loadMoreComplete();
                // The anchor becomes the current time. It differs from any comment time, so the
                // next load-more attempt with the same anchor passes the duplicate check.
                lastLoadTime = System.currentTimeMillis();
                ResourceUtil.showMsg(R.string.get_data_failed);
            } else if (requestMode == 4) {
                // Result 1475 gets its own message. Any other result, or a null receive, gets the
                // generic delete failure.
                if (baseReceive != null && baseReceive.getResult() == 1475) {
                    ResourceUtil.showMsg(R.string.recommend_feed_delete_failed);
                } else {
                    ResourceUtil.showMsg(R.string.delete_failed);
                }
            } else if (requestMode == 5) {
                // The comment stays in the list, because removal happens only on success.
                ResourceUtil.showMsg(R.string.delete_failed);
            } else if (requestMode == 8) {
                // The optimistic tell state is undone. The tell layout was disabled on confirm and
                // is enabled again here.
                feed.setBeTold(0);
                // Result 1470 shows a dialog; every other result shows a short message.
                if (baseReceive != null && baseReceive.getResult() == 1470) {
                    MessageDialog messageDialog = new MessageDialog();
                    messageDialog.setTitle(ResourceUtil.getStr(R.string.life_connot_tell_title));
                    messageDialog.setContent(ResourceUtil.getStr(R.string.life_connot_tell_group));
                    messageDialog.show(getSupportFragmentManager(), "showConnotGroupTellDialog");
                } else {
                    ResourceUtil.showMsg(R.string.ab_life_detail_v2_tell_failed);
                }
                ((LinearLayout) tag).setEnabled(true);
            } else if (requestMode == 10) {
                // Liking updates the UI before the request, so a failure restores the earlier
                // state. The like count changes only on success.
                feed.setBeLiked(0);
                updateBottomBar();
                ResourceUtil.showMsg(R.string.ab_life_detail_v2_like_failed);
            } else if (requestMode == 9) {
                // Unliking failed, so the state goes back to liked and the count is left as it
                // was.
                feed.setBeLiked(1);
                updateBottomBar();
                ResourceUtil.showMsg(R.string.ab_life_detail_v2_cancel_like_failed);
            }
        }
    }

    @Override
    public void onNetworkUnavailable(int errorCode, int requestMode, Object tag) {
        hideDeleteProgress();

        // Without network, the first load shows the failed view with the network-error flag set,
        // unlike the false flag used in onRequestFailed.
        if (requestMode == 2) {
            showLoadFailed(true);
        } else if (requestMode == 6) {
            commentRecyclerView.refreshFailed();
        } else if (requestMode == 1) {
            commentRecyclerView.loadMoreComplete();
            // The same anchor reset as for a failed page, so load-more can be retried from the
            // same position.
            lastLoadTime = System.currentTimeMillis();
        } else if (requestMode == 8) {
            ((LinearLayout) tag).setEnabled(true);
            ResourceUtil.showMsg(R.string.ab_life_detail_v2_tell_failed);
        } else if (requestMode == 10) {
            feed.setBeLiked(0);
            updateBottomBar();
            ResourceUtil.showMsg(R.string.ab_life_detail_v2_like_failed);
        } else if (requestMode == 9) {
            feed.setBeLiked(1);
            updateBottomBar();
            ResourceUtil.showMsg(R.string.ab_life_detail_v2_cancel_like_failed);
        } else {
            ResourceUtil.showMsg(R.string.network_disconnect_exception);
        }
    }

    @Override
    public void onUploading(int requestMode, int percent, int offset, Object o, Object tag) {

    }

    private void updateBottomBar() {
        // Margin in dp reserved beside the post button. It starts at 213, adds 15 when the item is
        // liked, and adds 3 per tell-count digit beyond the first, up to six digits. For example,
        // a liked feed with 42 tells gives 213 + 15 + 3 = 231 dp.
        int move = 213;
        if (feed.getBeLiked() == 1) {
            collectIcon.setImageResource(R.drawable.ab_life_feed_item_like_yes);
            collectText.setText(R.string.life_be_collected_yes);
            move = move + 15;
        } else {
            collectIcon.setImageResource(R.drawable.ab_life_feed_item_like_no);
            collectText.setText(ResourceUtil.getStr(R.string.life_be_collected_no));
        }

        // The same tell icon is used whatever beTold says; only the text carries the count.
        tellIcon.setImageResource(R.drawable.ab_life_feed_item_tell_no);
        // The label wording follows the partner through isMale, while the tell success dialog uses
        // getGender() == 1.
        if (UserSession.getInstance().getLover().isMale()) {
            tellText.setText(buildTellText(ResourceUtil.getStr(R.string.ab_life_feed_item_tell_he_text), String.valueOf(feed.getTellCount())));
        } else {
            tellText.setText(buildTellText(ResourceUtil.getStr(R.string.ab_life_feed_item_tell_she_text), String.valueOf(feed.getTellCount())));
        }

        // For example, 7 tells has one digit and adds nothing, while 1234 has four digits and adds
        // 9 dp.
        if (String.valueOf(feed.getTellCount()).length() == 2) {
            move = move + 3;
        } else if (String.valueOf(feed.getTellCount()).length() == 3) {
            move = move + 6;
        } else if (String.valueOf(feed.getTellCount()).length() == 4) {
            move = move + 9;
        } else if (String.valueOf(feed.getTellCount()).length() == 5) {
            move = move + 12;
        } else if (String.valueOf(feed.getTellCount()).length() == 6) {
            move = move + 15;
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) postCommentButton.getLayoutParams();
        params.width = ImageUtil.getScreenSize().getWidth() - DensityUtil.dip2px(move);
    }

    /**
     * Hides the list so only the spinner shows; called at start and on retry.
     */
    private void showLoading() {
        commentRecyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startLoading();
    }

    /**
     * isNetError tells the loading view whether the failure came from a lost connection.
     */
    private void showLoadFailed(boolean isNetError) {
        commentRecyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showFailed(isNetError, R.string.common_loading_failed);
    }

    /**
     * The last parameter is the load mode. It travels as the tag, while the transport request mode
     * is always 1.
     */
    private void requestComments(long feedId, int offset, int limit, int filterMode, int sortMode, long createdTimeBegin, long createdTimeEnd, int requestMode) {
        // Every caller passes offset 0; paging works through the time bounds instead.
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.setRequestMode(1);
        apiRequest.setListener(this);
        apiRequest.setTag(Integer.valueOf(requestMode));
        // Uses the application context and sends the screen type from DensityUtil with each page.
        apiRequest.loadGroupComments(getApplicationContext(), feedId, offset, limit, filterMode, sortMode, createdTimeBegin, createdTimeEnd, DensityUtil.getAdScreenType(this));
    }

    /**
     * Load mode 1 anchors the page at the time of the last list item. That time is the begin bound
     * in ascending order and the end bound in descending order. Modes 0 and 2 use anchor 0, which
     * always passes the duplicate guard.
     */
    private void loadComments(int loadMode) {
        // The two branches are identical except for which time bound carries the anchor.
        if (sortMode == sortAscending) {
            long firstCommentTime = 0;
            if (loadMode == 1) {
                // With an empty list the anchor falls back to the current time.
                firstCommentTime = System.currentTimeMillis();
                if (comments != null && comments.size() > 0) {
                    // The last element's time is the anchor. Pages are appended in server order,
                    // so in ascending order it is the newest loaded item and in descending order
                    // the oldest.
                    firstCommentTime = comments.get(comments.size() - 1).getTime();
                }
            }

            // For example, a load-more with anchor 1700 right after a request that also used 1700
            // is skipped. Once a failure resets lastLoadTime to the current time, the same anchor
            // passes again.
            if (firstCommentTime == 0 || firstCommentTime != lastLoadTime) {
                lastLoadTime = firstCommentTime;
                // Page size 30 matches the no-more check in onRequestSucceed.
                requestComments(feed.getFeedId(), 0, 30, filterMode, sortMode, firstCommentTime, 0, loadMode);
            }
        } else {
            long firstCommentTime = 0;
            if (loadMode == 1) {
                firstCommentTime = System.currentTimeMillis();
                if (comments != null && comments.size() > 0) {
                    firstCommentTime = comments.get(comments.size() - 1).getTime();
                }
            }

            if (firstCommentTime == 0 || firstCommentTime != lastLoadTime) {
                lastLoadTime = firstCommentTime;
                // In descending order the anchor is the end bound, so the page holds comments
                // before the last loaded one.
                requestComments(feed.getFeedId(), 0, 30, filterMode, sortMode, 0, firstCommentTime, loadMode);
            }
        }
    }

    private void loadMoreComments() {
        // This fetches comments newer than the loaded ones after a post. In ascending order the
        // anchor is the last item, and in descending order it is the first comment after the
        // header. The current time is the fallback.
        long commentTime = System.currentTimeMillis();
        if (sortMode == sortAscending) {
            if (comments != null && comments.size() > 0) {
                commentTime = comments.get(comments.size() - 1).getTime();
            }
        } else {
            // index 0 is the header block, the newest comment follows it
            if (comments != null && comments.size() > 1) {
                commentTime = comments.get(1).getTime();
            }
        }

        // Sent as mode 7 with the sort mode as tag, so its result is inserted rather than handled
        // as a page. The anchor is the begin bound in both orders.
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.setRequestMode(7);
        apiRequest.setListener(this);
        apiRequest.setTag(Integer.valueOf(sortMode));
        apiRequest.loadGroupComments(getApplicationContext(), feedId, 0, 30, filterMode, sortMode, commentTime, 0, DensityUtil.getAdScreenType(this));
    }

    @Override
    public void onReplyComment(long commentId, int position) {
        if(!WeloveStringUtil.isEmpty(UserSession.getInstance().getPhoneNumber())){
            // position comes from the adapter and indexes comments directly, with the header
            // counted.
            GroupComment comment = comments.get(position);
            String replyUserName = null;
            if (comment != null) {
                replyUserName = comment.getUserName();
            }
            Intent intent = new Intent(GroupArticleActivity.this, PostCommentActivity.class);
            intent.putExtra("INTENT_KEY_BUSINESS", 1);
            intent.putExtra("INTENT_KEY_FEED_ID", feedId);
            intent.putExtra("INTENT_KEY_REPLY_COMMENT_ID", commentId);
            // The reply user name stays null if the list slot holds null.
            intent.putExtra("INTENT_KEY_REPLY_USERNAME", replyUserName);
            intent.putExtra("INTENT_KEY_MAX_COUNT", 500);
            startActivityForResult(intent, 1);
            overrideBottomTransition();
        }else{
            startPhoneVerify();
        }

    }

    /**
     * Request code 2 routes the result to the verification branch of onActivityResult; the verify
     * type names this flow.
     */
    public void startPhoneVerify(){
        Intent intent = new Intent(this, PhoneVerifyActivity.class);
        intent.putExtra("verify_type", "group_comment");
        startActivityForResult(intent, 2);
        overridePendingTransition(R.anim.activity_transition_in_from_bottom, R.anim.activity_transition_none);
    }

    @Override
    public void onReportComment(long feedId, long commentId) {
        // The report dialog gets both ids here; showFeedMenu uses the same dialog with only the
        // feed id.
        CommentDialog commentDialog = new CommentDialog();
        commentDialog.setFeedId(feedId);
        commentDialog.setCommentId(commentId);
        commentDialog.show(getSupportFragmentManager(), "");
    }

    @Override
    public void onDeleteComment(final long commentId, final long sequence, final int position) {
        // Deleting needs confirmation. The id, sequence and position are captured by the listener
        // and sent only when the user confirms.
        ConfirmDialog confirmDialog = new ConfirmDialog();
        confirmDialog.setContent(ResourceUtil.getStr(R.string.life_refres_single_feed_delete_confrim));
        confirmDialog.setListener(new ConfirmDialog.ConfirmListener(){

            @Override
            public void onConfirm(Object tag, int dialogId) {
                // Dialog id 11 is the delete-comment confirmation set below.
                if (dialogId == 11) {
                    // request delete comment
                    ApiRequest apiRequest = new ApiRequest();
                    apiRequest.setListener(GroupArticleActivity.this);
                    apiRequest.setRequestMode(5);
                    apiRequest.setTag(Integer.valueOf(position));
                    apiRequest.deleteGroupComment(GroupArticleActivity.this, commentId, sequence);
                    // The progress dialog stays up until a request callback hides it.
                    showDeleteProgress();
                }
            }

            @Override
            public void onCancel(Object tag, int dialogId) {

            }
        });
        confirmDialog.setDialogId(11);
        confirmDialog.show(getSupportFragmentManager(), "");
    }

    /**
     * This builds text such as "label  12" with two spaces between. The label and the number get
     * separate colors, and the number span is measured from the end.
     */
    private SpannableStringBuilder buildTellText(String fixed, String number) {
        // For example, a label "Tell" with number "12" gives "Tell  12": the label span covers 0
        // to 4 and the number span covers 6 to 8.
        SpannableStringBuilder ssb = new SpannableStringBuilder(fixed + "  " + number);
        ssb.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.ab_life_feed_item_buttom_text_color)), 0, fixed.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        int index = ssb.length();
        ssb.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.ab_life_feed_item_buttom_number_color)), index - number.length(), index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * The icon scales from 0.8 to 1.2 over 300 ms, then eases back from 1.2 to 1.0 over 200 ms.
     * The second step does not keep its end state, so the view finishes at normal size.
     */
    private void playLikeAnimation(final ImageView likeImageView) {
        final AnimationSet as = new AnimationSet(true);
        // Both axes pivot at the icon's centre.
        ScaleAnimation scaleUp = new ScaleAnimation(0.8f, 1.2f, 0.8f, 1.2f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        as.addAnimation(scaleUp);
        as.setDuration(300);
        as.setInterpolator(new AccelerateInterpolator());
        // fillAfter holds the 1.2 scale until the second step replaces the animation in
        // onAnimationEnd.
        as.setFillAfter(true);

        as.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AnimationSet as2 = new AnimationSet(true);
                ScaleAnimation scaleTo100 = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF,
                        0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                as2.addAnimation(scaleTo100);
                as2.setDuration(200);
                as2.setInterpolator(new DecelerateInterpolator());
                as2.setFillAfter(false);
                likeImageView.startAnimation(as2);
            }
        });
        likeImageView.startAnimation(as);
    }

    @Override
    public void onActionSelected(int shareType, Object tag) {
        // Share types 1 to 4 each add their own platform parameter to the browse URL and pass
        // fixed codes to ShareManager; any other type does nothing.
        switch (shareType) {
            case 1:
                // The platform parameter is appended with "&", so the browse URL is expected to
                // already have a query string.
                ShareManager.getInstance().shareToWechat(feed.getBrowseUrl() + "&platform=wechat", getShareBitmap(), feed.getTitle(), feed.getContent(), "100", 8, Bitmap.CompressFormat.JPEG);
                break;
            case 2:
                ShareManager.getInstance().shareToWechatMoments(feed.getBrowseUrl() + "&platform=friend", getShareBitmap(), feed.getTitle(), feed.getContent(), "200", 8, Bitmap.CompressFormat.JPEG);
                break;
            case 3:
                StringBuilder weiboText = new StringBuilder();
                // Weibo text uses the first 100 characters of the content plus a suffix when the
                // content is longer.
                if (feed.getContent().length() > 100) {
                    weiboText.append(feed.getContent().substring(0, 100)).append(ResourceUtil.getStr(R.string.group_share_middle_suffix));
                } else {
                    weiboText.append(feed.getContent());
                }
                StringBuilder resultStr = new StringBuilder();
                // The title is wrapped in the two bracket characters and followed by the content
                // text, the browse URL with its platform parameter, a space and a suffix.
                resultStr.append("\u300a").append(feed.getTitle()).append("\u300b")
                        .append(weiboText).append(feed.getBrowseUrl()).append("&platform=weibo")
                        .append(" ").append(ResourceUtil.getStr(R.string.group_share_behind_suffix));

                ShareManager.getInstance().shareToWeibo(GroupArticleActivity.this, resultStr.toString(), null, null, R.drawable.icon_chat_group_share, null, "400", 8);
                break;
            case 4:
                // This case passes a fixed image address instead of the decoded bitmap.
                ShareManager.getInstance().shareToQzone(GroupArticleActivity.this, feed.getTitle(), feed.getContent(), feed.getBrowseUrl() + "&platform=qzone", "http://cdn.example/static/images/share/group_tell_image.png", "300", 8);
                break;
            default:
                break;
        }
    }

    private Bitmap getShareBitmap(){
        // The share image is decoded again from the app resource on each share.
        Bitmap bm = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.icon_chat_group_share);
        return bm;
    }

    @Override
    public void onConfirm(Object tag, int dialogId) {
        // Every dialog id handled here reads feed, so nothing happens before the feed loads.
        if (feed == null) return;
        // Dialog ids map to actions: 10 deletes own feed, 12 to 17 are essence, recommend and lock
        // pairs, 18 is admin delete, 19 and 20 forbid for 3 days or forever, and 21 is tell.
        if (dialogId == 10) {
            ApiRequest apiRequest = new ApiRequest();
            apiRequest.setListener(this);
            apiRequest.setRequestMode(4);
            apiRequest.setTag(Long.valueOf(feed.getFeedId()));
            apiRequest.deleteGroupFeed(GroupArticleActivity.this, feed.getFeedId());
            // The progress dialog stays until the mode 4 result arrives; success then finishes the
            // screen.
            showDeleteProgress();
        } else if (dialogId == 12) {
            setEssence(feed.getFeedId(), 0);
        } else if (dialogId == 13) {
            setEssence(feed.getFeedId(), 1);
        } else if (dialogId == 14) {
            setRecommend(feed.getFeedId(), 0);
        } else if (dialogId == 15) {
            setRecommend(feed.getFeedId(), 1);
        } else if (dialogId == 16) {
            setLock(feed.getFeedId(), 0);
        } else if (dialogId == 17) {
            setLock(feed.getFeedId(), 1);
        } else if (dialogId == 18) {
            // The admin delete goes through ApiClient and returns result 0, whereas the author
            // delete above sets the static flag.
            deleteFeed(feed.getFeedId());
        } else if (dialogId == 19) {
            forbidFeed(feed.getFeedId(), 3);
        } else if (dialogId == 20) {
            forbidFeed(feed.getFeedId(), 0);
        } else if (dialogId == 21) {
            // The tell is shown as done right away, and the layout stays disabled until the result
            // or dialog enables it again.
            feed.setBeTold(1);
            updateBottomBar();
            // The tag is the tell layout that TellClickListener put on the dialog.
            final LinearLayout tellLayout = (LinearLayout) tag;
            tellLayout.setEnabled(false);

            ApiRequest apiRequest = new ApiRequest();
            apiRequest.setListener(this);
            apiRequest.setTag(tellLayout);
            apiRequest.setRequestMode(8);
            apiRequest.tellGroupFeed(getApplicationContext(), feed.getFeedId(), 0);
        }
    }

    @Override
    public void onCancel(Object tag, int dialogId) {

    }

    /**
     * Admin calls use ApiClient with a send object that names the endpoint. Success stores the
     * returned admin status for the next menu opening.
     */
    private void setEssence(final long feedId, final int type) {
        GroupEssenceSend send = new GroupEssenceSend("/v4/life/group/admin/feed/essence");
        send.setFeedId(feedId);
        send.setType(type);
        ApiClient.getInstance(GroupArticleActivity.this).request(send, GroupEssenceReceive.class, new ApiClient.HttpCallback() {
            @Override
            public void onHttpRequestSuccess(BaseReceive baseReceive) {
                GroupEssenceReceive groupEssenceReceive = (GroupEssenceReceive) baseReceive;
                feedAdminStatus = groupEssenceReceive.getFeedAdminStatus();

                // Type 0 sets the state and type 1 cancels it, judging by the success messages.
                if (type == 0) {
                    ResourceUtil.showMsg(R.string.group_essence_feed_succeed);
                } else if (type == 1) {
                    ResourceUtil.showMsg(R.string.group_cancel_essence_feed_succeed);
                }
                Intent data = new Intent();
                data.putExtra("INTENT_KEY_GROUP_FEED_ID", feedId);
                // Result 1 returns the feed id so the caller can update that feed.
                setResult(1, data);
            }
            @Override
            public void onHttpRequestFailed(HttpError httpError) {
                // Errors pass through a chain of three links: a base handler, then the activity
                // handler, then a dialog handler carrying the generic operation-failed message.
                // Which link handles a given error is decided inside those classes.
                ErrorHandler next = new ErrorHandler();
                ActivityErrorHandler handler = new ActivityErrorHandler(GroupArticleActivity.this);
                DialogErrorHandler dialogErrorHandler = new DialogErrorHandler();
                ErrorMessage errorMessage = new ErrorMessage(ResourceUtil.getStr(R.string.group_feed_operation_failed));
                next.setNext(handler);
                handler.setNext(dialogErrorHandler);
                dialogErrorHandler.setErrorMessage(errorMessage);
                next.handle(httpError);
            }
        });
    }

    /**
     * Same flow as setEssence, but success sets no result intent.
     */
    private void setRecommend(final long feedId, final int type) {
        GroupRecommendSend send = new GroupRecommendSend("/v4/life/group/admin/feed/recommend");
        send.setFeedId(feedId);
        send.setType(type);
        ApiClient.getInstance(GroupArticleActivity.this).request(send, GroupRecommendReceive.class, new ApiClient.HttpCallback() {
            @Override
            public void onHttpRequestSuccess(BaseReceive baseReceive) {
                GroupRecommendReceive groupRecommendReceive = (GroupRecommendReceive) baseReceive;
                feedAdminStatus = groupRecommendReceive.getFeedAdminStatus();

                if (type == 0) {
                    ResourceUtil.showMsg(R.string.group_recommend_feed_succeed);
                } else if (type == 1) {
                    ResourceUtil.showMsg(R.string.group_cancel_recommend_feed_succeed);
                }
            }
            @Override
            public void onHttpRequestFailed(HttpError httpError) {
                ErrorHandler next = new ErrorHandler();
                ActivityErrorHandler handler = new ActivityErrorHandler(GroupArticleActivity.this);
                DialogErrorHandler dialogErrorHandler = new DialogErrorHandler();
                ErrorMessage errorMessage = new ErrorMessage(ResourceUtil.getStr(R.string.group_feed_operation_failed));
                next.setNext(handler);
                handler.setNext(dialogErrorHandler);
                dialogErrorHandler.setErrorMessage(errorMessage);
                next.handle(httpError);
            }
        });
    }

    /**
     * Same flow as setRecommend, for the lock state; success changes only feedAdminStatus and
     * shows a message.
     */
    private void setLock(final long feedId, final int type) {
        GroupLockSend send = new GroupLockSend("/v4/life/group/admin/feed/lock");
        send.setFeedId(feedId);
        send.setType(type);
        ApiClient.getInstance(GroupArticleActivity.this).request(send, GroupLockReceive.class, new ApiClient.HttpCallback() {
            @Override
            public void onHttpRequestSuccess(BaseReceive baseReceive) {
                GroupLockReceive groupLockReceive = (GroupLockReceive) baseReceive;
                feedAdminStatus = groupLockReceive.getFeedAdminStatus();

                if (type == 0) {
                    ResourceUtil.showMsg(R.string.group_lock_feed_succeed);
                } else if (type == 1) {
                    ResourceUtil.showMsg(R.string.group_cancel_lock_feed_succeed);
                }
            }
            @Override
            public void onHttpRequestFailed(HttpError httpError) {
                ErrorHandler next = new ErrorHandler();
                ActivityErrorHandler handler = new ActivityErrorHandler(GroupArticleActivity.this);
                DialogErrorHandler dialogErrorHandler = new DialogErrorHandler();
                ErrorMessage errorMessage = new ErrorMessage(ResourceUtil.getStr(R.string.group_feed_operation_failed));
                next.setNext(handler);
                handler.setNext(dialogErrorHandler);
                dialogErrorHandler.setErrorMessage(errorMessage);
                next.handle(httpError);
            }
        });
    }

    /**
     * Unlike the other admin calls, failure shows only a short message without the handler chain,
     * and success closes the screen.
     */
    private void deleteFeed(final long feedId) {
        GroupDeleteSend send = new GroupDeleteSend("/v4/life/group/admin/feed/delete");
        send.setFeedId(feedId);
        ApiClient.getInstance(GroupArticleActivity.this).request(send, GroupDeleteReceive.class, new ApiClient.HttpCallback() {
            @Override
            public void onHttpRequestSuccess(BaseReceive baseReceive) {
                ResourceUtil.showMsg(R.string.group_admin_delete_feed_succeed);
                Intent data = new Intent();
                data.putExtra("INTENT_KEY_GROUP_FEED_ID", feedId);
                // Result 0 returns the removed feed id before the screen closes.
                setResult(0, data);
                GroupArticleActivity.this.finish();
            }
            @Override
            public void onHttpRequestFailed(HttpError httpError) {
                ResourceUtil.showMsg(R.string.group_feed_operation_failed);
            }
        });
    }

    /**
     * onConfirm passes only 3 or 0 for day. Success returns result 0 with the feed id and closes
     * the screen, like the admin delete.
     */
    private void forbidFeed(final long feedId, final int day) {
        GroupForbidSend send = new GroupForbidSend("/v4/life/group/admin/feed/forbid");
        send.setFeedId(feedId);
        send.setDay(day);
        ApiClient.getInstance(GroupArticleActivity.this).request(send, SimpleReceive.class, new ApiClient.HttpCallback() {
            @Override
            public void onHttpRequestSuccess(BaseReceive baseReceive) {
                // Day 0 means a permanent forbid.
                if (day == 3) {
                    ResourceUtil.showMsg(R.string.group_forbid_feed_3day_succeed);
                } else if (day == 0) {
                    ResourceUtil.showMsg(R.string.group_forbid_feed_forever_succeed);
                }
                Intent data = new Intent();
                data.putExtra("INTENT_KEY_GROUP_FEED_ID", feedId);
                setResult(0, data);
                GroupArticleActivity.this.finish();
            }
            @Override
            public void onHttpRequestFailed(HttpError httpError) {
                ResourceUtil.showMsg(R.string.group_feed_operation_failed);
            }
        });
    }

    @Override
    public void toggleFilter(Object tag) {
        // The static flag decides the current filter, and filterMode is set to match it. Load mode
        // 0 then replaces the list and scrolls to the top.
        if (FeedActionMenu.isFilterAll) {
            filterMode = filterEssence;
            FeedActionMenu.isFilterAll = false;
            loadComments(0);
        } else {
            filterMode = filterAll;
            FeedActionMenu.isFilterAll = true;
            loadComments(0);
        }
    }

    @Override
    public void toggleSortOrder(Object tag) {
        // Load mode 0 sends anchor 0, which passes the duplicate check no matter what lastLoadTime
        // holds.
        if (FeedActionMenu.isSortAscending) {
            sortMode = sortDescending;
            FeedActionMenu.isSortAscending = false;
            loadComments(0);
        } else {
            sortMode = sortAscending;
            FeedActionMenu.isSortAscending = true;
            loadComments(0);
        }
    }

    @Override
    public void showFeedMenu(Object tag) {

        // showReport flips after each use, so the next call takes the other branch unless
        // onOptionsItemSelected sets it again.
        if (FeedActionMenu.showReport) {
            // Report path: only the feed id is set on the dialog.
            CommentDialog commentDialog = new CommentDialog();
            commentDialog.setFeedId(feedId);
            commentDialog.show(getSupportFragmentManager(), "");
            FeedActionMenu.showReport = false;
        } else {
            ConfirmDialog confirmDialog = new ConfirmDialog();
            confirmDialog.setContent(ResourceUtil.getStr(R.string.group_feed_delete_confrim));
            confirmDialog.setListener(this);
            // Dialog 10 is the author delete handled in onConfirm.
            confirmDialog.setDialogId(10);
            confirmDialog.show(getSupportFragmentManager(), "");
            FeedActionMenu.showReport = true;
        }
    }

    @Override
    public void confirmEssence(Object tag, int essence) {
        // Returns early before the feed loads, like the other admin confirmations.
        if (feed == null) return;
        ConfirmDialog confirmDialog = new ConfirmDialog();
        confirmDialog.setListener(this);
        // Menu value 1 maps to dialog 12, which sends type 0 (set). Value 2 maps to dialog 13,
        // which sends type 1 (cancel). Any other value leaves the dialog id unset.
        if (essence == 1) {
            confirmDialog.setContent(ResourceUtil.getStr(R.string.group_essence_feed_confrim));
            confirmDialog.setDialogId(12);
        } else if (essence == 2) {
            confirmDialog.setContent(ResourceUtil.getStr(R.string.group_cancel_essence_feed_confrim));
            confirmDialog.setDialogId(13);
        }
        confirmDialog.show(getSupportFragmentManager(), "");
    }

    @Override
    public void confirmRecommend(Object tag, int reccommend) {
        if (feed == null) return;
        ConfirmDialog confirmDialog = new ConfirmDialog();
        confirmDialog.setListener(this);
        // Menu value 1 leads to dialog 14 and type 0, and value 2 to dialog 15 and type 1, as in
        // confirmEssence.
        if (reccommend == 1) {
            confirmDialog.setContent(ResourceUtil.getStr(R.string.group_recommend_feed_confrim));
            confirmDialog.setDialogId(14);
        } else if (reccommend == 2) {
            confirmDialog.setContent(ResourceUtil.getStr(R.string.group_cancel_recommend_feed_confrim));
            confirmDialog.setDialogId(15);
        }
        confirmDialog.show(getSupportFragmentManager(), "");
    }

    @Override
    public void confirmLock(Object tag, int lock) {
        if (feed == null) return;
        ConfirmDialog confirmDialog = new ConfirmDialog();
        confirmDialog.setListener(this);
        // The lock mapping is the same: 1 leads to dialog 16 (type 0) and 2 to dialog 17 (type 1).
        if (lock == 1) {
            confirmDialog.setContent(ResourceUtil.getStr(R.string.group_lock_feed_confrim));
            confirmDialog.setDialogId(16);
        } else if (lock == 2) {
            confirmDialog.setContent(ResourceUtil.getStr(R.string.group_cancel_lock_feed_confrim));
            confirmDialog.setDialogId(17);
        }
        confirmDialog.show(getSupportFragmentManager(), "");
    }

    @Override
    public void confirmAdminDelete(Object tag) {
        if (feed == null) return;
        ConfirmDialog confirmDialog = new ConfirmDialog();
        confirmDialog.setContent(ResourceUtil.getStr(R.string.group_admin_delete_feed_confrim));
        confirmDialog.setListener(this);
        // Dialog 18 runs deleteFeed through ApiClient.
        confirmDialog.setDialogId(18);
        confirmDialog.show(getSupportFragmentManager(), "");
    }

    @Override
    public void confirmForbid3Day(Object tag) {
        if (feed == null) return;
        ConfirmDialog confirmDialog = new ConfirmDialog();
        confirmDialog.setContent(ResourceUtil.getStr(R.string.group_forbid_feed_3day_confrim));
        confirmDialog.setListener(this);
        // Dialog 19 forbids with day 3.
        confirmDialog.setDialogId(19);
        confirmDialog.show(getSupportFragmentManager(), "");
    }

    @Override
    public void confirmForbidForever(Object tag) {
        if (feed == null) return;
        ConfirmDialog confirmDialog = new ConfirmDialog();
        confirmDialog.setContent(ResourceUtil.getStr(R.string.group_forbid_feed_forever_confrim));
        confirmDialog.setListener(this);
        // Dialog 20 forbids with day 0.
        confirmDialog.setDialogId(20);
        confirmDialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Opens the share menu; the chosen type comes back through onActionSelected on this activity.
     */
    public class ActionMenuClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            ActionMenuDialog actionMenu = new ActionMenuDialog();
            actionMenu.setListener(GroupArticleActivity.this);
            actionMenu.show(GroupArticleActivity.this.getSupportFragmentManager(), "");
        }

    }

    /**
     * Only asks for confirmation. The tell request itself is sent by onConfirm for dialog 21, with
     * the tell layout carried as the tag.
     */
    public class TellClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            ConfirmDialog taskDeleteConfirmDialog = new ConfirmDialog();
            taskDeleteConfirmDialog.setContent(ResourceUtil.getStr(R.string.group_feed_tell_confrim));
            taskDeleteConfirmDialog.setListener(GroupArticleActivity.this);
            taskDeleteConfirmDialog.setDialogId(21);
            taskDeleteConfirmDialog.setTag(v.getTag(R.id.ab_group_feed_item_tell_id));
            taskDeleteConfirmDialog.show(GroupArticleActivity.this.getSupportFragmentManager(), "");
        }

    }

    /**
     * Each tap sends one request based on the local beLiked state. A second tap before the first
     * result arrives sends the opposite request, starting from the already-flipped state.
     */
    public class LikeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int mode = 1;
            ApiRequest apiRequest = new ApiRequest();
            apiRequest.setListener(GroupArticleActivity.this);
            // The feed is set as the tag, while the mode 9 and mode 10 handlers read the feed
            // field.
            apiRequest.setTag(feed);
            // Optimistic toggle. API mode 0 likes and 1 unlikes, and request modes 10 and 9 select
            // the matching result handling.
            if (feed.getBeLiked() == 0) {
                feed.setBeLiked(1);
                updateBottomBar();
                mode = 0;
                ImageView likeView = (ImageView) v.getTag(R.id.ab_group_feed_item_like_id);
                // The animation plays only when liking, not when unliking.
                playLikeAnimation(likeView);
                apiRequest.setRequestMode(10);
            } else {
                feed.setBeLiked(0);
                updateBottomBar();
                apiRequest.setRequestMode(9);
            }
            apiRequest.likeGroupFeed(getApplicationContext(), feed.getFeedId(), mode);

        }

    }

    /**
     * Slide-in-from-bottom transition used after starting the post-comment or verification screen.
     */
    private void overrideBottomTransition() {
        overridePendingTransition(R.anim.activity_transition_in_from_bottom, R.anim.activity_transition_none);
    }

    /**
     * Makes the list visible again after showLoading or showLoadFailed hid it.
     */
    @Override
    public void showCommentList() {
        commentRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Retries as mode 2, so a second failure again shows the failed view or the feed-missing
     * dialog.
     */
    @Override
    public void retryLoad() {
        showLoading();
        loadFeed(2);
    }

    @Override
    public void onRetryClick() {

    }

    private void createDeleteProgress() {
        // Cancelable, so the user can dismiss it while the delete request is still running.
        deleteProgressDialog = new
                LoadingDialog.LoadingDialogBuilder(this).setMessage(ResourceUtil.getStr(R.string.deleting)).setCancelable(true).build();
    }

    private void showDeleteProgress() {
        // The dialog is created lazily on first use and reused afterwards.
        if (deleteProgressDialog == null) {
            createDeleteProgress();
        }
        deleteProgressDialog.showProgress();
    }

    /**
     * Does nothing if the dialog was never created.
     */
    private void hideDeleteProgress() {
        if (deleteProgressDialog != null) {
            deleteProgressDialog.hideProgress();
        }
    }
}
