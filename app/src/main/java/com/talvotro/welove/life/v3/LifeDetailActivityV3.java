/*
 * Shows one life feed in detail. The top is a list header with the cover photo, author, category,
 * place and an HTML body drawn in a WebView. Below it are a paged comment list and a bottom bar
 * for like, tell, share, night mode and posting a comment. onCreate reads the feed id and starts
 * the feed request (code 1000) and the first comment page (code 1001). Every ApiRequest reports
 * back through onRequestSucceed, onRequestFailed or onNetworkUnavailable, which branch on the
 * request code. Like and tell change feedDetail and feed at once and roll them back on failure,
 * and many handlers assume bindFeed has already set feedDetail.
 */
package com.talvotro.welove.life.v3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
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
import com.talvotro.welove.base.activity.BaseActivity;
import com.talvotro.welove.chat.ChatActivity;
import com.talvotro.welove.dialog.ActionMenuDialog;
import com.talvotro.welove.dialog.ConfirmDialog;
import com.talvotro.welove.dialog.MessageDialog;
import com.talvotro.welove.group.api.model.receive.GroupDeleteReceive;
import com.talvotro.welove.group.api.model.send.GroupDeleteSend;
import com.talvotro.welove.group.api.model.send.GroupForbidSend;
import com.talvotro.welove.life.v3.adapter.LifeCommentAdapter;
import com.talvotro.welove.rxapi.newLife.model.LifeComment;
import com.talvotro.welove.life.v3.api.model.LifeFeedCommentV3;
import com.talvotro.welove.life.v3.api.model.LifeFeedCover;
import com.talvotro.welove.life.v3.api.model.LifeFeedDetail;
import com.talvotro.welove.life.v3.api.model.LifeFeedV3;
import com.talvotro.welove.life.v3.api.model.receive.LifeCommentReceive;
import com.talvotro.welove.life.v3.api.model.receive.LifeSingleFeedReceive;
import com.talvotro.welove.life.v3.helper.FeedTellHelper;
import com.talvotro.welove.life.v3.manager.CategoryIconManager;
import com.talvotro.welove.life.v3.manager.LifeFeedStore;
import com.talvotro.welove.life.v3.manager.TalentIconManager;
import com.talvotro.welove.life.v3.menu.DeleteFeedDialog;
import com.talvotro.welove.life.v3.menu.LifeActionMenu;
import com.talvotro.welove.model.receive.SimpleReceive;
import com.talvotro.welove.network.ApiClient;
import com.talvotro.welove.preference.AppSettings;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.settings.PhoneVerifyActivity;
import com.talvotro.welove.shareV2.ShareManager;
import com.talvotro.welove.tools.BitmapUtil;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ImageUtil;
import com.talvotro.welove.tools.NetworkUtil;
import com.talvotro.welove.tools.ProxyServerUtils;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.tools.WeloveStringUtil;
import com.talvotro.welove.tools.imageLoader.ImageLoader;
import com.talvotro.welove.tools.imageLoader.ImageLoadingListener;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.tools.skin.SkinLoaderListener;
import com.talvotro.welove.tools.skin.loader.SkinManager;
import com.talvotro.welove.views.ListViewAutoLoad;
import com.talvotro.welove.views.activity.postComment.PostCommentActivity;
import com.talvotro.welove.views.image.CircleImageView;
import com.talvotro.welove.views.loading.LoadingDialog;
import com.talvotro.welove.views.loading.WeloveLoadingView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The activity is itself the listener for its requests, menus, confirm dialogs, comment rows,
 * image loads and loading view. So one instance receives every callback and picks the case from a
 * request code, dialog id or image tag rather than from separate listener objects.
 */
public class LifeDetailActivityV3 extends BaseActivity implements RequestListener, ActionMenuDialog.ActionMenuListener, ConfirmDialog.ConfirmListener,
        LifeCommentAdapter.CommentActionListener, LifeActionMenu.LifeActionListener, ImageLoadingListener, WeloveLoadingView.LoadingListener {
    private LinearLayout introduceLayout;
    private ImageView toggleIcon;
    private ImageView backButton;
    private ImageView menuButton;

    private ListViewAutoLoad listView;
    private ImageView scrollTopButton;

    private ImageView headPhoto;

    /**
     * Inflated header that holds the whole feed body; it is added to the list and stays GONE until
     * the feed response arrives.
     */
    private View headerView;
    private LinearLayout timestampLayout;
    private WebView webView;
    /**
     * Feed id from the launching intent. The field's own default of 0 is passed as the fallback,
     * so the id stays 0 when the extra is absent.
     */
    private long feedId;
    /**
     * List-level model looked up from LifeFeedStore. The like handlers keep its like flag and
     * count in step with feedDetail, and the delete and forbid actions read its id from here.
     */
    private LifeFeedV3 feed;
    /**
     * Detail model that bindFeed takes from the 1000 response. It is null until then and is read
     * by the action bar, tell, like and share code.
     */
    private LifeFeedDetail feedDetail;
    private LifeCommentAdapter adapter;
    /**
     * This same list instance is handed to the adapter, so changes show after
     * notifyDataSetChanged. Loaded pages are appended at the tail and a freshly posted comment is
     * inserted at the head.
     */
    private LinkedList<LifeFeedCommentV3> comments = new LinkedList<LifeFeedCommentV3>();
    private WeloveLoadingView loadingView;
    /**
     * Paging cursor last sent by loadComments; a request whose cursor equals it is skipped, and
     * the failure handlers overwrite it so a retry can pass.
     */
    private long lastLoadTime;
    /**
     * Toggle icon as last rotated by RotateIconTask; each run turns this cached bitmap a further
     * 180 degrees.
     */
    private Bitmap rotatedIcon = null;

    /**
     * Moderation status copied from the feed response and passed to both the action menu and the
     * comment adapter.
     */
    private int commentAdminStatus;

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

    /**
     * A single menu instance reused on every menu tap; its listener and admin status are set again
     * before each show.
     */
    LifeActionMenu actionMenu = new LifeActionMenu();

    /**
     * Single listener instances shared by the bar buttons; the like and tell listeners read the
     * view they need from the tag set in bindListeners.
     */
    private LikeClickListener likeListener = new LikeClickListener();
    private TellClickListener tellListener = new TellClickListener();
    private MoreClickListener shareListener = new MoreClickListener();
    private FootLoadHandler footLoadListener = new FootLoadHandler();

    /**
     * Built lazily by showDeleteDialog on first use and reused afterwards.
     */
    private LoadingDialog deleteDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setting the status bar color needs Lollipop or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.BLACK);
        }

        setContentView(R.layout.ab_life_detail_v3_layout);
        View actionTitleLayout = findViewById(R.id.ab_life_detail_v2_action_title_layout);

        feedId = getIntent().getLongExtra("LIFE_FEED_ID", feedId);

        // Locally stored feed for this id; the menu, like and delete paths use it next to the
        // server's feedDetail.
        feed = LifeFeedStore.getFeed(feedId, -1);

        // Views must be found before bindListeners attaches handlers to them.
        initViews();
        bindListeners();

        // Records a detail-view analytics event keyed by the feed id.
        Map<String, String> map = new HashMap<String, String>();
        map.put("param_life_detail_feed_id", String.valueOf(feedId));
        FlurryAgent.logEvent("event_life_detail", map);

        // The loading view covers the list until the feed response hides it. Clearing the comments
        // first makes loadComments send cursor 0, which fetches the first page.
        showLoading();
        loadFeed();
        comments.clear();
        loadComments();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending share-image loads started with this tag (WeChat entry 1), so their
        // callbacks do not run after the screen is gone.
        ApiClient.getInstance(this).cancelRequests("life_detail_v3_share_tag");

        // The listener is cleared after release so the loading view no longer calls back into this
        // activity.
        if (loadingView != null) {
            loadingView.release();
            loadingView.setListener(null);
        }
        releaseWebView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is the comment editor and result 1002 carries the posted comment. It is
        // converted, given the reply id (0 when it is not a reply) and put at the head so it shows
        // first. The feed's comment count also rises by one.
        if (requestCode == 1) {
            if (resultCode == 1002) {
                long feedId = data.getLongExtra("feedId", -1);
                long replyCommentId = data.getLongExtra("replyCommentId", 0);
                LifeFeedCommentV3 commentItem = toFeedComment(feedId,
                        (LifeComment) data.getSerializableExtra("lifeComment"));
                commentItem.setReplyCommentId(replyCommentId);
                comments.addFirst(commentItem);
                feedDetail.setCommentCount(feedDetail.getCommentCount() + 1);

                adapter.notifyDataSetChanged();
            }
        }

        // Request 2 is phone verification, and result 10001 means the user may now comment. The
        // editor then opens with the same extras as the post button.
        if (requestCode == 2) {
            if (resultCode == 10001) {
                Intent intent = new Intent(this, PostCommentActivity.class);
                intent.putExtra("INTENT_KEY_BUSINESS", 2);
                intent.putExtra("INTENT_KEY_FEED_ID", feedId);
                intent.putExtra("INTENT_KEY_MAX_COUNT", 500);
                intent.putExtra("INTENT_KEY_BAR_VISIBILITY", View.INVISIBLE);

                startActivityForResult(intent, 1);
                applyBottomTransition();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initViews() {
        listView = (ListViewAutoLoad) findViewById(R.id.ab_life_detail_v2_list);
        // Both head and foot auto loading are on, but only a foot listener is set, and it pages
        // further comments.
        listView.setCanAutoLoadHead(true);
        listView.setCanAutoLoadFoot(true);
        listView.setOnFootLoadListener(footLoadListener);
        adapter = new LifeCommentAdapter(this, getSupportFragmentManager(), comments, this);
        listView.setAdapter(adapter);
        // Header inflated without a parent and hidden, so an empty header is not shown while the
        // feed loads.
        headerView = getLayoutInflater().inflate(R.layout.ab_life_detail_header_v3_layout, null);
        headerView.setVisibility(View.GONE);
        listView.addHeaderView(headerView);

        introduceLayout = (LinearLayout) headerView.findViewById(R.id.ab_life_detail_v2_action_introduce_layout);
        toggleIcon = (ImageView) headerView.findViewById(R.id.ab_life_detail_v2_action_toggle_icon);
        backButton = (ImageView) headerView.findViewById(R.id.ab_life_detail_v2_back);
        menuButton = (ImageView) headerView.findViewById(R.id.ab_life_detail_v2_menu);
        headPhoto = (ImageView) headerView.findViewById(R.id.ab_life_detail_v2_head_photo);
        postCommentButton = (LinearLayout) findViewById(R.id.post_comment_btn);

        Drawable bg = ResourceUtil.getBgDrawable(postCommentButton.getBackground().getCurrent());
        postCommentButton.setBackgroundDrawable(bg);
        RelativeLayout.LayoutParams paramsCommentBtn = (RelativeLayout.LayoutParams) postCommentButton.getLayoutParams();
        // The comment button starts at screen width minus 213 dp. That is the same value
        // refreshActionButtons uses for a not-liked feed whose count has one digit.
        paramsCommentBtn.width = ImageUtil.getScreenSize().getWidth() - DensityUtil.dip2px(213);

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
        // The label names the mode a tap switches to, so the day-mode title shows while night mode
        // is on.
        if (AppSettings.getInstance().isNightMode()) {
            nightModeText.setText(R.string.ab_day_mode_title);
        } else {
            nightModeText.setText(R.string.ab_night_mode_title);
        }

        timestampLayout = (LinearLayout) headerView.findViewById(R.id.ab_life_detail_v2_timestamp_layout);
        loadingView = (WeloveLoadingView) findViewById(R.id.welove_loading_view);
        // The loading view follows the current night mode and reports reload, cancel and end back
        // to this activity.
        loadingView.setNightMode(AppSettings.getInstance().isNightMode());
        loadingView.setListener(this);
        scrollTopButton = (ImageView) findViewById(R.id.ab_life_detail_v2_up_2_top);
        // The scroll-to-top button starts hidden; the scroll listener decides when it appears.
        scrollTopButton.setVisibility(View.GONE);
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whether the viewer wrote the feed is stored in a static flag on LifeActionMenu
                // before the menu opens. onFeedAction later reads that flag to choose which dialog
                // to show.
                if (feed.getUserId() == UserSession.getInstance().getUserId()) {
                    LifeActionMenu.isNotAuthor = false;
                } else {
                    LifeActionMenu.isNotAuthor = true;
                }
                actionMenu.setCommentAdminStatus(commentAdminStatus);
                actionMenu.setListener(LifeDetailActivityV3.this);
                actionMenu.showMenu(getSupportFragmentManager());
            }
        });
        listView.addOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The button appears only once scrolling comes to rest away from the top. onScroll
                // hides it as soon as the first row, the header, is visible again.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (listView.getFirstVisiblePosition() == 0) {
                        if (scrollTopButton.getVisibility() == View.VISIBLE) {
                            hideScrollTop();
                        }
                    } else {
                        if (scrollTopButton.getVisibility() == View.GONE) {
                            showScrollTop();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem == 0) {
                    if (scrollTopButton.getVisibility() == View.VISIBLE) {
                        hideScrollTop();
                    }
                }
            }
        });
        scrollTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the button first so the scroll callbacks triggered by the jump see it
                // already gone.
                hideScrollTop();
                listView.setSelection(0);
            }
        });
        postCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Commenting requires a phone number on the session. Without one, the verify
                // screen opens under request code 2 and onActivityResult continues on to the
                // editor.
                if (!WeloveStringUtil.isEmpty(UserSession.getInstance().getPhoneNumber())) {
                    Intent intent = new Intent(LifeDetailActivityV3.this, PostCommentActivity.class);
                    intent.putExtra("INTENT_KEY_BUSINESS", 2);
                    intent.putExtra("INTENT_KEY_FEED_ID", feedId);
                    intent.putExtra("INTENT_KEY_MAX_COUNT", 500);
                    intent.putExtra("INTENT_KEY_BAR_VISIBILITY", View.INVISIBLE);
                    // Request code 1 routes the posted comment back to onActivityResult.
                    startActivityForResult(intent, 1);
                    applyBottomTransition();
                } else {
                    Intent intent = new Intent(LifeDetailActivityV3.this, PhoneVerifyActivity.class);
                    intent.putExtra("verify_type", "life_comment");
                    startActivityForResult(intent, 2);
                    int inAnim = R.anim.activity_transition_in_from_bottom;
                    int outAnim = R.anim.activity_transition_none;
                    overridePendingTransition(inAnim, outAnim);
                }
            }
        });

        // Tags carry the views the listeners need. The like listener animates collectIcon, and the
        // tell listener disables the layout it reads back from its own tag.
        collectLayout.setOnClickListener(likeListener);
        collectLayout.setTag(R.id.ab_group_feed_item_like_id, collectIcon);
        tellLayout.setOnClickListener(tellListener);
        tellLayout.setTag(R.id.ab_group_feed_item_tell_id, tellLayout);
        shareLayout.setOnClickListener(shareListener);
        shareLayout.setTag(R.id.ab_group_feed_item_share_id, tellIcon);
        nightModeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In night mode a tap goes back to the user's saved skin. The built-in default is
                // restored at once and the screen refreshes. Any other skin loads asynchronously,
                // and the setting and label change only on success.
                if (AppSettings.getInstance().isNightMode()) {
                    String themeName = AppSettings.getInstance().getSkinName(UserSession.getInstance().getUserId());
                    if ("default".equals(themeName)) {
                        SkinManager.getInstance().restoreDefaultTheme();
                        AppSettings.getInstance().setSkinName(UserSession.getInstance().getUserId(), "default");
                        AppSettings.getInstance().setNightMode(false);
                        nightModeText.setText(R.string.ab_night_mode_title);
                        onThemeUpdate();
                    } else {
                        SkinManager.getInstance().loadSkin(themeName, new SkinLoaderListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess() {
                                nightModeText.setText(R.string.ab_night_mode_title);
                                AppSettings.getInstance().setSkinName(UserSession.getInstance().getUserId(), themeName);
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
                } else {
                    // From day mode the night skin loads asynchronously. The label and night flag
                    // change only in onSuccess, so a failed load leaves both as they were.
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

    /**
     * Requests the full feed detail; the reply returns under request code 1000.
     */
    private void loadFeed() {
        ApiRequest request = new ApiRequest();
        request.setListener(this);
        request.setRequestCode(1000);
        request.getLifeSingleFeed(this, feedId);
    }

    /**
     * Fetches the next ten comments after a cursor, which is the time of the last loaded comment
     * or 0 for the first page, and the reply returns as code 1001. Example: with comments timed
     * 900, 800 and 700 the cursor is 700. If 700 was the last cursor sent, the call returns
     * without a request.
     */
    private void loadComments() {
        long startTime = 0;
        if (comments != null && comments.size() > 0) {
            startTime = comments.get(comments.size() - 1).getTime();
            // A repeated cursor means this page was already requested, so a second scroll to the
            // foot does not send it twice.
            if (startTime == lastLoadTime) {
                return;
            }
            lastLoadTime = startTime;
        }

        ApiRequest request = new ApiRequest();
        request.setListener(this);
        request.setRequestCode(1001);
        request.getLifeComments(this, feedId, 0, 10, startTime, DensityUtil.getAdScreenType(this));
        // The foot spinner ends right after sending; the 1001 handlers then decide whether auto
        // loading stays on.
        listView.onFootLoadFinished();
    }

    private void showScrollTop() {
        // Visibility is set before the fade so the scroll listener's visibility checks see the new
        // state at once.
        scrollTopButton.setVisibility(View.VISIBLE);
        Animation fadeAnim = AnimationUtils.loadAnimation(scrollTopButton.getContext(), R.anim.fade_in_anim);
        scrollTopButton.startAnimation(fadeAnim);
    }

    private void hideScrollTop() {
        scrollTopButton.setVisibility(View.GONE);
        Animation fadeAnim = AnimationUtils.loadAnimation(scrollTopButton.getContext(), R.anim.fade_out_anim);
        scrollTopButton.startAnimation(fadeAnim);
    }

    /**
     * Stretches the cover to full screen width while keeping the bitmap's ratio. Example: an
     * 800x600 bitmap on a 1080 px wide screen gives 1080 by 1080*600/800 = 810 px, and FIT_XY then
     * fills exactly that box. Multiplying before dividing keeps the integer result from losing
     * precision.
     */
    private void resizeHeadPhoto(int width, int height) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headPhoto.getLayoutParams();
        params.width = DensityUtil.getScreenWidth();
        params.height = DensityUtil.getScreenWidth() * height / width;
        headPhoto.setLayoutParams(params);
        headPhoto.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    @Override
    public void onRequestSucceed(BaseReceive baseReceive, int requestCode, Object entityData) {
        // Code 1000 means the feed arrived: the loading view is hidden, the header shown and the
        // feed bound before the action bar is drawn. refreshActionButtons reads feedDetail, so it
        // has to run after bindFeed sets it.
        if (requestCode == 1000) {
            if (baseReceive != null) {
                loadingView.hideLoading();
                headerView.setVisibility(View.VISIBLE);
                LifeSingleFeedReceive receive = (LifeSingleFeedReceive) baseReceive;

                long authorId = receive.getFeed().getUserId();
                // The author id reaches the adapter before the data refresh at the end of this
                // branch.
                adapter.setAuthorId(authorId);
                bindFeed(receive);

                refreshActionButtons();
                commentAdminStatus = receive.getFeed().getCommentAdminStatus();
                adapter.setCommentAdminStatus(commentAdminStatus);
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == 1001) {
            // Code 1001 appends a page. A full page of 10 keeps foot loading on, while a shorter
            // page removes both auto loading and its listener. Example: 7 returned stops paging;
            // 10 returned lets the next scroll to the foot ask again.
            LifeCommentReceive receive = (LifeCommentReceive) baseReceive;
            if (receive == null) {
                listView.onFootLoadFinished();
            } else {
                List<LifeComment> commentList = receive.getComments();
                if (commentList != null && commentList.size() > 0) {
                    for (LifeComment comment : commentList) {
                        comments.add(toFeedComment(receive.getFeedId(), comment));
                    }
                    if (10 <= commentList.size()) {
                        listView.setCanAutoLoadFoot(true);
                    } else {
                        listView.setCanAutoLoadFoot(false);
                        listView.setOnFootLoadListener(null);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    listView.onFootLoadFinished();
                    listView.setCanAutoLoadFoot(false);
                }
            }
        } else if (requestCode == 1002) {
            // Code 1002 means the tell succeeded. Only when a chat cover exists is the photo sent
            // to the chat and a dialog offered to open ChatActivity or keep reading. The tell
            // layout stays disabled after success.
            LifeFeedCover cover = feedDetail != null ? feedDetail.getChatPhoto() : null;
            if (cover != null) {
                FeedTellHelper.tellPhoto(this, cover.getPhotoId(), cover.getWidth(), cover.getHeight(), cover.getMainUrl(),
                        feedDetail.getTitle(), feedDetail.getReason(), feedDetail.getFeedId());
                // The partner's gender picks the pronoun in the message: gender 1 takes the "he"
                // string and any other value the "she" string.
                String lover = UserSession.getInstance().getLover().getGender() == 1 ? ResourceUtil.getStr(R.string.str_default_username_he)
                        : ResourceUtil.getStr(R.string.str_default_username_she);
                String promote = String.format(getResources().getString(R.string.ab_life_feed_item_told_success), lover);
                ConfirmDialog confirmDialog = new ConfirmDialog();
                confirmDialog.setContent(promote);
                confirmDialog.setConfirmText(ResourceUtil.getStr(R.string.ab_life_feed_item_told_chat));
                confirmDialog.setCancelText(ResourceUtil.getStr(R.string.ab_life_feed_item_told_continue_reading));
                confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(Object entityData, int requestCode) {
                        Intent intent = new Intent(LifeDetailActivityV3.this, ChatActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in_anim, R.anim.fade_out_anim);
                    }

                    @Override
                    public void onCancel(Object entityData, int requestCode) {

                    }
                });
                confirmDialog.showDialog(getSupportFragmentManager());
            }
        } else if (requestCode == 1004) {
            // Code 1004 means the like is confirmed; the flag was already set on click, so here
            // the stored count rises by one and the detail copies it.
            feed.setBeLiked(1);
            feedDetail.setBeLiked(1);
            feed.setLikeCount(feed.getLikeCount() + 1);
            feedDetail.setLikeCount(feed.getLikeCount());
            refreshActionButtons();
        } else if (requestCode == 1003) {
            feed.setBeLiked(0);
            feedDetail.setBeLiked(0);
            // Code 1003 means the unlike is confirmed. The count drops by one but never below
            // zero: 5 becomes 4 and 0 stays 0.
            feed.setLikeCount(feed.getLikeCount() > 0 ? feed.getLikeCount() - 1 : 0);
            feedDetail.setLikeCount(feed.getLikeCount());
            refreshActionButtons();
        } else if (requestCode == 144) {
            // Code 144 means the owner's delete went through. The result intent carries the feed
            // id with result code 0 so the caller can drop the feed, and the screen closes.
            dismissDeleteDialog();
            ResourceUtil.showMsg(R.string.group_admin_delete_feed_succeed);
            Intent intent = new Intent();
            intent.putExtra("INTENT_KEY_LIFE_FEED_ID", feedId);
            setResult(0, intent);
            finish();
        }
    }

    @Override
    public void onRequestFailed(BaseReceive baseReceive, int requestCode, Object entityData) {
        // The messages here run only when ResourceUtil has not already shown its own dialog for
        // the result code. A null receive always falls through to them.
        boolean showApiErrorDialog = (baseReceive != null) ? !(ResourceUtil.apiRequestFailedDialog(baseReceive.getResult(),
                LifeDetailActivityV3.this)) : true;
        if (showApiErrorDialog) {
            if (requestCode == 1000) {
                ResourceUtil.showMsg(R.string.get_data_failed);
                // A failed feed load shows the failure view with its retry, which leads to
                // onReload.
                showLoadFailed(false);
            } else if (requestCode == 1002) {
                // When a tell fails, the optimistic told flag is cleared and the button
                // re-enabled. Result 1370 gets its own explanatory dialog instead of the generic
                // toast.
                feedDetail.setBeTold(0);
                if (baseReceive != null && baseReceive.getResult() == 1370) {
                    MessageDialog messageDialog = new MessageDialog();
                    messageDialog.setTitle(ResourceUtil.getStr(R.string.life_connot_tell_title));
                    messageDialog.setContent(ResourceUtil.getStr(R.string.life_connot_tell));
                    messageDialog.show(getSupportFragmentManager(), "showConnotTellDialog");
                } else {
                    ResourceUtil.showMsg(R.string.ab_life_detail_v2_tell_failed);
                }
                tellLayout.setEnabled(true);
            } else if (requestCode == 1004) {
                // When a like fails, the feed goes back to not liked. Counts change only in the
                // success branches, so only the flag needs restoring.
                feedDetail.setBeLiked(0);
                feed.setBeLiked(0);
                ResourceUtil.showMsg(R.string.ab_life_detail_v2_like_failed);
                refreshActionButtons();
            } else if (requestCode == 1003) {
                // When an unlike fails, the feed goes back to liked, the mirror of the like case.
                feedDetail.setBeLiked(1);
                feed.setBeLiked(1);
                ResourceUtil.showMsg(R.string.ab_life_detail_v2_cancel_like_failed);
                refreshActionButtons();
            } else if (requestCode == 1001) {
                ResourceUtil.showMsg(R.string.get_data_failed);
                // The remembered cursor is replaced so the repeated-cursor check in loadComments
                // does not block the next attempt, and foot loading is switched back on for a
                // retry.
                lastLoadTime = SystemClock.currentThreadTimeMillis();
                listView.onFootLoadFinished();
                listView.setCanAutoLoadFoot(true);
            }else if(requestCode == 144){
                ResourceUtil.showMsg(R.string.delete_failed);
                dismissDeleteDialog();
            } else {
                ResourceUtil.showMsg(R.string.get_data_failed);
            }
        }
    }

    @Override
    public void onNetworkUnavailable(int errCode, int requestCode, Object entityData) {
        // This mirrors onRequestFailed code by code with two differences: the feed load shows the
        // network variant of the failure view, and comment failures show no toast.
        if (requestCode == 1000) {
            showLoadFailed(true);
        } else if (requestCode == 1002) {
            feedDetail.setBeTold(0);
            ResourceUtil.showMsg(R.string.ab_life_detail_v2_tell_failed);
            tellLayout.setEnabled(true);
        } else if (requestCode == 1004) {
            feedDetail.setBeLiked(0);
            feed.setBeLiked(0);
            ResourceUtil.showMsg(R.string.ab_life_detail_v2_like_failed);
            refreshActionButtons();
        } else if (requestCode == 1003) {
            feedDetail.setBeLiked(1);
            feed.setBeLiked(1);
            ResourceUtil.showMsg(R.string.ab_life_detail_v2_cancel_like_failed);
            refreshActionButtons();
        } else if (requestCode == 1001) {
            lastLoadTime = SystemClock.currentThreadTimeMillis();
            listView.onFootLoadFinished();
            listView.setCanAutoLoadFoot(true);
        } else {
            ResourceUtil.showMsg(R.string.network_disconnect_exception);
        }
    }

    @Override
    public void onUploading(int progress, int timeLeft, int speed, Object headExtra, Object entityData) {

    }

    /**
     * Copies the LifeComment fields into the adapter's comment model. The feed id comes from the
     * caller, while the comment's own feed id is stored as the ad click feed id.
     */
    private LifeFeedCommentV3 toFeedComment(long feedId, LifeComment comment) {
        LifeFeedCommentV3 commentItem = new LifeFeedCommentV3();

        commentItem.setCommentId(comment.getCommentId());
        commentItem.setGender(comment.getGender());
        commentItem.setHeadUrl1(comment.getHeadurl());
        commentItem.setReplyUserName(comment.getReplyUserName());
        commentItem.setText(comment.getText());
        commentItem.setTime(comment.getTime());
        commentItem.setUserName(comment.getUserName());
        commentItem.setReplyExist(comment.getReplyExist());
        commentItem.setReplyText(comment.getReplyText());
        commentItem.setIsReply(comment.getReply());
        commentItem.setFeedId(feedId);
        commentItem.setUserId(comment.getUserId());
        commentItem.setCommentType(comment.getCommentType());
        commentItem.setAdName(comment.getAdName());
        commentItem.setAdHeadurl(comment.getAdHeadurl());
        commentItem.setAdText(comment.getAdText());
        commentItem.setAdUrl(comment.getAdUrl());
        commentItem.setOpType(comment.getOpType());
        commentItem.setGameType(comment.getGameType());
        commentItem.setAdClickFeedId(comment.getFeedId());
        commentItem.setLink(comment.getLink());

        return commentItem;
    }

    /**
     * Stores the detail and fills the header. All the header filling sits inside the photo check,
     * so a feed without a photo still sets feedDetail but leaves the header fields as the layout
     * defines them.
     */
    private void bindFeed(LifeSingleFeedReceive receive) {
        feedDetail = receive.getFeed();

        if (feedDetail != null) {
            LifeFeedCover photo = feedDetail.getPhoto();

            if (photo != null) {
                List<String> imageUrls = new ArrayList<String>(1);
                ImageLoader imageLoader = ImageLoader.getInstance();
                imageUrls.add(photo.getLargeUrl());
                // Image tag 10001 marks the cover, so onLoadingComplete resizes it to the loaded
                // bitmap's ratio.
                imageLoader.displayImage(imageUrls, photo.getLargeUrl(), headPhoto, null, this, 10001);
                ((TextView) headerView.findViewById(R.id.ab_life_detail_v2_title)).setText(feedDetail.getTitle());

                // The date line is the publish time formatted in the client time zone, followed by
                // two spaces and the weekday label.
                long publishTime = feedDetail.getTime();
                ((TextView) headerView.findViewById(R.id.ab_life_detail_v2_publish_timestamp)).setText(DateUtil.formatCHTime(new Date(
                        publishTime), TimeZoneUtil.getClientTimeZone()) + "  " + getWeekdayText(publishTime));

                // The activity line shows only when the activity string is non-null and non-empty.
                if (feedDetail.getActivity() != null && !"".equals(feedDetail.getActivity())) {
                    timestampLayout.setVisibility(View.VISIBLE);
                    ((TextView) headerView.findViewById(R.id.ab_life_detail_v2_timestamp)).setText(feedDetail.getActivity());
                } else {
                    timestampLayout.setVisibility(View.GONE);
                }

                ((TextView) headerView.findViewById(R.id.ab_life_detail_author_name)).setText(feedDetail.getUserName());
                CircleImageView authorHead = (CircleImageView) headerView.findViewById(R.id.ab_life_detail_author_head);
                // Image tag 10000 marks the avatar, so onLoadingWillStart shows a gender
                // placeholder while it loads.
                imageLoader.displayImage(ProxyServerUtils.getImageUrls(feedDetail.getHeadurl()),
                        feedDetail.getHeadurl(), authorHead, null, this, 10000);

                ImageView authorGender = (ImageView) headerView.findViewById(R.id.ab_life_detail_author_gender);
                // Gender 1 shows the male badge; any other value, 0 included, shows the female
                // one.
                if (feedDetail.getGender() == 1) {
                    authorGender.setImageDrawable(ResourceUtil.getDrawable(R.drawable.ab_life_talent_item_male));
                } else {
                    authorGender.setImageDrawable(ResourceUtil.getDrawable(R.drawable.ab_life_talent_item_female));
                }

                // Authors with talent == 1 get a level icon, a title and a tap through to their
                // talent page with love space and user ids. Other authors get no click handler
                // here.
                if (feedDetail.getTalent() == 1) {
                    ((ImageView) headerView.findViewById(R.id.ab_life_detail_talent_level_img)).setImageDrawable(TalentIconManager
                            .getInstance().getLevelIcon(feedDetail.getLevel()));
                    ((TextView) headerView.findViewById(R.id.ab_life_detail_author_talent_name)).setText(feedDetail.getUserTitle());

                    RelativeLayout authorLayout = (RelativeLayout) headerView.findViewById(R.id.ab_life_detail_author_layout);
                    authorLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(LifeDetailActivityV3.this, LifeTalentUserActivity.class);
                            intent.putExtra("LOVE_SPACE_ID", feedDetail.getLoveSpaceId());
                            intent.putExtra("USER_ID", feedDetail.getUserId());
                            startActivity(intent);
                        }
                    });
                }

                // Builds the WebView and hands it the body text with the photo placeholders
                // resolved.
                loadContentWebView(feedDetail.getText(), feedDetail.getImg());
                ((TextView) headerView.findViewById(R.id.ab_life_detail_v2_action_category_name)).setText(feedDetail.getCategoryName
                        ());
                ((ImageView) headerView.findViewById(R.id.ab_life_detail_v2_action_icon)).setImageDrawable(getResources().getDrawable
                        (CategoryIconManager.getInstance().getCategoryIconRes(feedDetail.getCategory())));
                ((TextView) headerView.findViewById(R.id.ab_life_detail_v2_action_price_range)).setText(feedDetail.getPrice());
                final LinearLayout actionContentLayout = (LinearLayout) headerView.findViewById(R.id
                        .ab_life_detail_v2_action_introduce_layout);
                final RelativeLayout actionTitleLayout = (RelativeLayout) headerView.findViewById(R.id.ab_life_detail_v2_action_title_layout
                );
                List<String> businessHoursList = null;
                if (businessHoursList != null && businessHoursList.size() > 0) {
                    introduceLayout.setVisibility(View.VISIBLE);
                    toggleIcon.setVisibility(View.VISIBLE);

                    introduceLayout.removeAllViews();

                    int position = 0;
                    for (String businessHours : businessHoursList) {
                        View itemView = getLayoutInflater().inflate(R.layout.ab_life_detail_v3_action_introduce_item_layout, null);
                        TextView businessHoursTextView = (TextView) itemView.findViewById(R.id.ab_life_detail_v2_action_content_1);
                        LinearLayout.LayoutParams paramsText = (LinearLayout.LayoutParams) businessHoursTextView.getLayoutParams();
                        LinearLayout.LayoutParams paramsLine = (LinearLayout.LayoutParams) itemView.findViewById(R.id
                                .ab_life_detail_v2_splitline3).getLayoutParams();

                        businessHoursTextView.setText(businessHours);

                        if (position > 0) {
                            paramsText.setMargins(DensityUtil.dip2px(8), DensityUtil.dip2px(8), DensityUtil.dip2px(10), DensityUtil.dip2px
                                    (5));
                            paramsLine.setMargins(DensityUtil.dip2px(10), DensityUtil.dip2px(15), 0, 0);
                        } else if (position == businessHoursList.size() - 1) {
                            paramsText.setMargins(DensityUtil.dip2px(8), DensityUtil.dip2px(18), DensityUtil.dip2px(10), DensityUtil.dip2px
                                    (5));
                            paramsLine.setMargins(DensityUtil.dip2px(10), DensityUtil.dip2px(25), 0, 0);
                        }

                        actionContentLayout.addView(itemView);
                        position++;
                    }

                    actionTitleLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            new RotateIconTask().execute(new Integer[0]);
                            introduceLayout.setVisibility(introduceLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                        }
                    });
                } else {
                    introduceLayout.setVisibility(View.GONE);
                    toggleIcon.setVisibility(View.INVISIBLE);
                    actionContentLayout.setOnClickListener(null);
                    actionTitleLayout.setOnClickListener(null);
                }

                RelativeLayout placeInfoLayout = (RelativeLayout) headerView.findViewById(R.id.ab_life_detail_location_layout);
                // The place block shows a name and address only when a place is attached.
                if (feedDetail.getPlace() != null) {
                    placeInfoLayout.setVisibility(View.VISIBLE);
                    ((TextView) headerView.findViewById(R.id.ab_life_detail_v2_location_title)).setText(feedDetail.getPlace().getName());
                    ((TextView) headerView.findViewById(R.id.ab_life_detail_v2_location_content)).setText(feedDetail.getPlace()
                            .getAddress());
                    placeInfoLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                } else {
                    placeInfoLayout.setVisibility(View.GONE);
                }

                // Keeps the stored list model's like count equal to the server's count.
                if (feed != null) {
                    feed.setLikeCount(feedDetail.getLikeCount());
                }
            }
        }
    }

    /**
     * Creates a fresh WebView on the application context inside webview_holder and loads the
     * bundled page template. The body is not put into the page here; PageLoadClient passes it in
     * once the page has finished loading.
     */
    @SuppressLint("JavascriptInterface")
    private void loadContentWebView(String content, List<LifeFeedCover> images) {
        webView = new WebView(this.getApplicationContext());
        RelativeLayout webviewHolder = (RelativeLayout) findViewById(R.id.webview_holder);
        webviewHolder.addView(webView);

        WebSettings webSettings = webView.getSettings();
        // JavaScript has to be on because the body enters through api.init and links call back
        // through jsBridge.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        webSettings.setAppCachePath(this.getApplicationContext().getCacheDir().getAbsolutePath());
        webSettings.setAllowFileAccess(true);

        webView.loadUrl("file:///android_asset/life/page.html");

        boolean wifiAvailable = NetworkUtil.isWifiAvailable(this);
        // Placeholders are rewritten only when the feed has photos; without photos the body is
        // passed on unchanged.
        if (images != null && images.size() > 0) {
            // replace each <!--IMG#id--> placeholder with an <img> tag for the matching photo
            String imagePattern = "\\<!--IMG#([0-9]+)--\\>";
            Pattern pattern = Pattern.compile(imagePattern);
            Matcher matcher = pattern.matcher(content);
            List<String> imgTags = new ArrayList<String>();
            while (matcher.find()) {
                imgTags.add(matcher.group());
            }

            if (imgTags.size() > 0) {
                for (String imgTag : imgTags) {
                    // Strips a placeholder down to its digits. Example: "<!--IMG#42-->" yields
                    // "42", which is then compared with each photo id.
                    String id = imgTag.replaceAll(imagePattern, "$1");
                    for (LifeFeedCover image : images) {
                        if (image.getPhotoId() == Long.parseLong(id)) {
                            // replaceFirst rewrites the earliest placeholder still in the text,
                            // and the tags are visited in the order they appear. So each pass
                            // replaces the one just matched. The img tag carries the photo url as
                            // image-url and src, plus a bundled loading image as preload-url.
                            content = content.replaceFirst(imagePattern,
                                    "<img image-id=\"" + id + "\" image-url=\"" + image.getLargeUrl() + "\" preload-url=\""
                                            + "file:///android_asset/life/ab_life_detail_v2_content_loading.png" + "\" src=\"" + image.getLargeUrl() +
                                            "\"/>");
                            break;
                        }
                    }
                }
            }
        }

        // The client receives the final body and the wifi flag. reload runs the page again with
        // the client and bridge attached, so onPageFinished can deliver the body.
        webView.setWebViewClient(new PageLoadClient(this, wifiAvailable, content));
        // Exposes toURL to page scripts under the name jsBridge.
        webView.addJavascriptInterface(new JsBridge(), "jsBridge");
        webView.reload();
    }

    @Override
    public void onFeedAction(Object data) {
        if (LifeActionMenu.isNotAuthor) {
            DeleteFeedDialog feedDialog = new DeleteFeedDialog();
            feedDialog.setFeedId(feedId);
            feedDialog.show(getSupportFragmentManager(), "");

            LifeActionMenu.isNotAuthor = false;
        } else {
            ConfirmDialog confirmDialog = new ConfirmDialog();
            confirmDialog.setContent(ResourceUtil.getStr(R.string.group_feed_delete_confrim));
            confirmDialog.setListener(this);
            confirmDialog.setDialogId(10);
            confirmDialog.show(getSupportFragmentManager(), "");

            LifeActionMenu.isNotAuthor = true;
        }
    }

    @Override
    public void onAdminDelete(Object data) {
        if (feed != null) {
            ConfirmDialog confirmDialog = new ConfirmDialog();
            confirmDialog.setContent(ResourceUtil.getStr(R.string.group_admin_delete_feed_confrim));
            confirmDialog.setListener(this);
            confirmDialog.setDialogId(18);
            confirmDialog.show(getSupportFragmentManager(), "");
        }
    }

    @Override
    public void onForbidThreeDays(Object data) {
        if (feed != null) {
            ConfirmDialog confirmDialog = new ConfirmDialog();
            confirmDialog.setContent(ResourceUtil.getStr(R.string.group_forbid_feed_3day_confrim));
            confirmDialog.setListener(this);
            confirmDialog.setDialogId(19);
            confirmDialog.show(getSupportFragmentManager(), "");
        }
    }

    @Override
    public void onForbidForever(Object data) {
        if (feed != null) {
            ConfirmDialog confirmDialog = new ConfirmDialog();
            confirmDialog.setContent(ResourceUtil.getStr(R.string.group_forbid_feed_forever_confrim));
            confirmDialog.setListener(this);
            confirmDialog.setDialogId(20);
            confirmDialog.show(getSupportFragmentManager(), "");
        }

    }

    @Override
    public void onConfirm(Object entityData, int requestCode) {
        if (feed != null) {
            if (requestCode == 10) {
                ApiRequest request = new ApiRequest();
                request.setListener(this);
                request.setRequestCode(144);
                request.setEntityData(feed);
                request.deleteFeed(this, feed.getFeedId());
                showDeleteDialog();
            } else if (requestCode == 18) {
                deleteFeedByAdmin(feed.getFeedId());
            } else if (requestCode == 19) {
                forbidFeed(feed.getFeedId(), 3);
            } else if (requestCode == 20) {
                forbidFeed(feed.getFeedId(), 0);
            }
        }
    }

    @Override
    public void onCancel(Object entityData, int requestCode) {

    }

    /**
     * Marks the feed told and redraws before sending. The layout is disabled so a second tap
     * cannot send the tell again and is passed along as entity data. Only the failure paths for
     * code 1002 enable it again.
     */
    public class TellClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            feedDetail.setBeTold(1);
            refreshActionButtons();

            LinearLayout tellLayout = (LinearLayout) v.getTag(R.id.ab_group_feed_item_tell_id);
            tellLayout.setEnabled(false);
            ApiRequest apiRequest = new ApiRequest();
            apiRequest.setListener((RequestListener) LifeDetailActivityV3.this);
            apiRequest.setEntityData(tellLayout);
            apiRequest.setRequestCode(1002);
            apiRequest.tellFeed(LifeDetailActivityV3.this, feedDetail.getFeedId(), 0);
        }
    }

    /**
     * Flips the like state at once: not liked sends op 0 under code 1004, and liked sends op 1
     * under code 1003. Only the response handlers change counts. The result intent is set right
     * away with the flipped flag and the count as it stands before the server replies.
     */
    public class LikeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ApiRequest apiRequest = new ApiRequest();
            apiRequest.setListener((RequestListener) LifeDetailActivityV3.this);
            apiRequest.setEntityData(feed);
            int opType;
            if (feedDetail.getBeLiked() == 0) {
                opType = 0;
                feedDetail.setBeLiked(1);
                refreshActionButtons();
                ImageView likeIcon = (ImageView) v.getTag(R.id.ab_group_feed_item_like_id);
                // The bounce animation plays only when liking.
                playLikeAnimation(likeIcon);
                if (feed != null) {
                    feed.setBeLiked(1);
                    feed.setLikeCount(feedDetail.getLikeCount());
                }
                apiRequest.setRequestCode(1004);
            } else {
                opType = 1;
                feedDetail.setBeLiked(0);
                refreshActionButtons();
                if (feed != null) {
                    feed.setBeLiked(0);
                    feed.setLikeCount(feedDetail.getLikeCount());
                }
                apiRequest.setRequestCode(1003);
            }
            apiRequest.likeFeed(LifeDetailActivityV3.this, feedDetail.getFeedId(), opType);
            Intent intent = new Intent();
            intent.putExtra("RESULT_FEED_ID", feedId);
            intent.putExtra("RESULT_LIKE_STATE", feedDetail.getBeLiked());
            intent.putExtra("RESULT_LIKE_COUNT", feedDetail.getLikeCount());
            setResult(Activity.RESULT_OK, intent);
        }
    }

    /**
     * Opens the share menu; the chosen entry comes back to onActionSelected.
     */
    public class MoreClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ActionMenuDialog actionMenuDialog = new ActionMenuDialog();
            actionMenuDialog.setListener(LifeDetailActivityV3.this);
            actionMenuDialog.show(getSupportFragmentManager(), "");
        }
    }

    /**
     * Returns a fixed weekday label for the time, using the default Calendar and its time zone.
     * Calendar's DAY_OF_WEEK is always one of the seven cases, so the empty initial value is never
     * returned.
     */
    private String getWeekdayText(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(time));
        String wtx = "";

        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                wtx = "星期日";
                break;
            case Calendar.MONDAY:
                wtx = "星期一";
                break;
            case Calendar.TUESDAY:
                wtx = "星期二";
                break;
            case Calendar.WEDNESDAY:
                wtx = "星期三";
                break;
            case Calendar.THURSDAY:
                wtx = "星期四";
                break;
            case Calendar.FRIDAY:
                wtx = "星期五";
                break;
            case Calendar.SATURDAY:
                wtx = "星期六";
                break;
        }

        return wtx;
    }

    @Override
    public void onLoadingWillStart(List<String> urlList, String imageUri, View view, Object headExtra) {
        ImageView imageView = (ImageView) view;
        int headExtraVal = (Integer) headExtra;

        if (headExtraVal == 10000) {
            if (feedDetail.getGender() == 0) {
                imageView.setImageResource(R.drawable.female_head_loading);
            } else {
                imageView.setImageResource(R.drawable.male_head_loading);
            }
        }
    }

    @Override
    public void onLoadingFailed(List<String> urlList, String imageUri, View view, Object headExtra) {

    }

    @Override
    public void onLoadingComplete(List<String> urlList, String imageUri, View view, Bitmap loadedImage, Object headExtra) {
        ImageView imageView = (ImageView) view;
        int headExtraVal = (Integer) headExtra;

        if (headExtraVal == 10001) {
            resizeHeadPhoto(loadedImage.getWidth(), loadedImage.getHeight());
            imageView.setImageBitmap(loadedImage);
        } else {
            imageView.setImageBitmap(loadedImage);
        }
    }

    @Override
    public void onLoadingCancelled(List<String> urlList, String imageUri, View view, Object headExtra) {

    }

    @Override
    public void onLoadingPublishing(List<String> urlList, String imageUri, View view, long current, long total, Object headExtra) {

    }

    /**
     * Foot-load callback from the list; the paging cursor and its duplicate check live in
     * loadComments.
     */
    class FootLoadHandler implements ListViewAutoLoad.OnFootLoadListener {
        @Override
        public void onFootLoad() {
            loadComments();
        }
    }

    @Override
    public void onReplyComment(final long feedId, long replyCommentId, String replyUsername) {
        Intent intent = new Intent(this, PostCommentActivity.class);
        intent.putExtra("INTENT_KEY_BUSINESS", 2);
        intent.putExtra("INTENT_KEY_FEED_ID", feedId);
        intent.putExtra("INTENT_KEY_REPLY_COMMENT_ID", replyCommentId);
        intent.putExtra("INTENT_KEY_REPLY_USERNAME", replyUsername);
        intent.putExtra("INTENT_KEY_MAX_COUNT", 500);

        startActivityForResult(intent, 1);
        applyBottomTransition();
    }

    /**
     * Redraws the like and tell buttons from feedDetail, then resizes the comment button to fit
     * beside the bar.
     */
    private void refreshActionButtons() {
        if (feedDetail.getBeLiked() == 1) {
            collectIcon.setImageResource(R.drawable.ab_life_feed_item_like_yes);
            collectText.setText(R.string.life_be_collected_yes);
        } else {
            collectIcon.setImageResource(R.drawable.ab_life_feed_item_like_no);
            // When not liked, the label is followed by the like count in its own color.
            collectText.setText(buildCountSpan(ResourceUtil.getStr(R.string.life_be_collected_no), String.valueOf(feedDetail.getLikeCount())));
        }
        tellIcon.setImageResource(R.drawable.ab_life_feed_item_tell_no);
        if (UserSession.getInstance().getLover().isMale()) {
            tellText.setText(ResourceUtil.getStr(R.string.ab_life_feed_item_tell_he_text));
        } else {
            tellText.setText(ResourceUtil.getStr(R.string.ab_life_feed_item_tell_he_text));
        }

        //postCommentButton这里要重新设定一下width
        int value = 0;
        if (feedDetail.getBeLiked() == 1) {
            value = 218;
        } else {
            int count = String.valueOf(feedDetail.getLikeCount()).length();
            if (count == 2) {
                value = 216;
            } else if (count == 3) {
                value = 219;
            } else if (count == 4) {
                value = 222;
            } else if (count == 5) {
                value = 225;
            } else if (count == 6) {
                value = 228;
            } else {
                value = 213;
            }
        }
        RelativeLayout.LayoutParams paramsCommentBtn = (RelativeLayout.LayoutParams) postCommentButton.getLayoutParams();
        paramsCommentBtn.width = ImageUtil.getScreenSize().getWidth() - DensityUtil.dip2px(value);
    }

    /**
     * Joins the text and count with two spaces and colors each part. Example: "Like" and "12" give
     * "Like  12". Span 0-4 gets the text color, 6-8 gets the number color, and the two spaces get
     * neither.
     */
    private SpannableStringBuilder buildCountSpan(String text, String count) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text + "  " + count);
        ForegroundColorSpan buttomTextSpan = new ForegroundColorSpan(ResourceUtil.getColor(R.color.ab_life_feed_item_buttom_text_color));
        builder.setSpan(buttomTextSpan, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan buttomNumberSpan = new ForegroundColorSpan(ResourceUtil.getColor(R.color.ab_life_feed_item_buttom_number_color));
        int begin = builder.length();
        builder.setSpan(buttomNumberSpan, begin - count.length(), begin, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Plays a two-step bounce around the view's center. First 300 ms scale from 0.8 to 1.2,
     * accelerating, with fill-after so it holds at 1.2. When that ends, 200 ms scale from 1.2 back
     * to 1.0, decelerating, with no fill so the view ends at its normal size.
     */
    private void playLikeAnimation(final ImageView view) {
        AnimationSet aniSetFirst = new AnimationSet(true);
        ScaleAnimation scaleAniFirst = new ScaleAnimation(0.8f, 1.2f, 0.8f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        aniSetFirst.addAnimation(scaleAniFirst);
        aniSetFirst.setDuration(300);
        aniSetFirst.setInterpolator(new AccelerateInterpolator());
        aniSetFirst.setFillAfter(true);
        aniSetFirst.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AnimationSet aniSetSeconds = new AnimationSet(true);
                ScaleAnimation scaleAniSeconds = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                aniSetSeconds.addAnimation(scaleAniSeconds);
                aniSetSeconds.setDuration(200);
                aniSetSeconds.setInterpolator(new DecelerateInterpolator());
                aniSetSeconds.setFillAfter(false);
                view.startAnimation(aniSetSeconds);
            }
        });
        view.startAnimation(aniSetFirst);
    }

    @Override
    public void onActionSelected(int button, Object obj) {
        switch (button) {
            case 1:
                if (WeloveLog.isLogEnabled()) {
                    WeloveLog.d("LifeDetailActivityV3", "init wechat click.....");
                }
                if (feedDetail.getChatPhoto() == null) {
                    break;
                }

                // This load uses the tag that onDestroy cancels.
                ApiClient.getInstance(this).loadBitmapWithTag(feedDetail.getChatPhoto().getMainUrl(), new ApiClient.BitmapCallback() {
                    @Override
                    public void onBitmapFailed() {

                    }

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        ShareManager.getInstance().shareToWechat(feedDetail.getBrowseUrl(),
                                bitmap, feedDetail.getTitle(), feedDetail.getReason(), "100",
                                9, Bitmap.CompressFormat.JPEG);
                    }
                }, "life_detail_v3_share_tag");
                break;

            case 2:
                if (feedDetail.getChatPhoto() == null) {
                    break;
                }
                // This load has no tag, so the cancel in onDestroy does not cover it.
                ApiClient.getInstance(this).loadBitmap(feedDetail.getChatPhoto().getMainUrl(), new ApiClient.BitmapCallback() {
                    @Override
                    public void onBitmapFailed() {

                    }

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        ShareManager.getInstance().shareToWechat(feedDetail.getBrowseUrl(),
                                bitmap, feedDetail.getTitle(), feedDetail.getReason(),
                                "200", 9,
                                Bitmap.CompressFormat.JPEG);
                    }
                });
                break;

            case 3:
                // The summary is the body stripped of markup, cut to its first 100 characters plus
                // a suffix when longer. Example: a 150-character body keeps 100 characters and
                // gets the suffix; an 80-character body is used whole.
                StringBuilder summaryBuilder = new StringBuilder();
                String practiceText = stripHtml(feedDetail.getText());
                if (practiceText.length() > 100) {
                    summaryBuilder.append(practiceText.substring(0, 100));
                    summaryBuilder.append(ResourceUtil.getStr(R.string.group_share_middle_suffix));
                } else {
                    summaryBuilder.append(practiceText);
                }

                StringBuilder weiboShareText = new StringBuilder();
                // The Weibo text is the title in book-title marks, the summary, the browse url
                // with a weibo platform parameter, a space and a trailing suffix.
                weiboShareText.append("《").append(feedDetail.getTitle()).append("》");
                weiboShareText.append(summaryBuilder).append(feedDetail.getBrowseUrl()).append("&platform=weibo")
                        .append(" ").append(ResourceUtil.getStr(R.string.group_share_behind_suffix));

                ShareManager.getInstance().shareToWeibo(this, weiboShareText.toString(),
                        null, feedDetail.getChatPhoto() != null ? feedDetail.getChatPhoto().getMainUrl() : null, 0,
                        null, "101", 9);

                break;

            case 4:
                ShareManager.getInstance().shareBySms(this,
                        feedDetail.getTitle(), feedDetail.getReason(), feedDetail.getBrowseUrl(), feedDetail.getChatPhoto() != null ? feedDetail.getChatPhoto().getMainUrl() : null,
                        "300", 9);

                break;
        }
    }

    /**
     * Rotates the toggle bitmap by 180 degrees off the main thread and shows it when done. Because
     * rotatedIcon is cached, each tap flips from the last drawn state rather than from the
     * resource.
     */
    class RotateIconTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return rotateIcon((Integer[]) params);
        }

        @Override
        protected void onPostExecute(Object bitmap) {
            showRotatedIcon((Bitmap) bitmap);
        }

        protected Bitmap rotateIcon(Integer... params) {
            if (rotatedIcon == null) {
                rotatedIcon = BitmapUtil.rotateBitmap(BitmapFactory.decodeResource(LifeDetailActivityV3.this.getResources(), R.drawable
                        .ab_life_detail_v2_action_toggle_icon), 180);
            } else {
                rotatedIcon = BitmapUtil.rotateBitmap(rotatedIcon, 180);
            }

            return rotatedIcon;
        }

        protected void showRotatedIcon(Bitmap bitmap) {
            toggleIcon.setImageBitmap(bitmap);
        }
    }

    /**
     * The new screen slides in from the bottom while this one stays still.
     */
    private void applyBottomTransition() {
        int inAnim = R.anim.activity_transition_in_from_bottom;
        int outAnim = R.anim.activity_transition_none;
        overridePendingTransition(inAnim, outAnim);
    }

    /**
     * Hides the list behind the loading view; onLoadingEnd shows the list again.
     */
    private void showLoading() {
        listView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startLoading();
    }

    private void showLoadFailed(boolean isNetworkError) {
        listView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        // The flag tells the loading view whether to show the network variant of the failure view.
        loadingView.showFailed(isNetworkError, R.string.common_loading_failed);
    }

    @Override
    public void onLoadingEnd() {
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReload() {
        showLoading();
        loadFeed();
        loadComments();
    }

    @Override
    public void onLoadingCancel() {

    }

    /**
     * Page scripts call toURL for links; each call opens LifeDetailPageActivityV3 with that url.
     * The annotation is what exposes the method to JavaScript.
     */
    private class JsBridge {

        @JavascriptInterface
        public void toURL(String url) {
            Intent intent = new Intent(LifeDetailActivityV3.this, LifeDetailPageActivityV3.class);
            intent.putExtra("JUMP_URL", url);
            LifeDetailActivityV3.this.startActivity(intent);
        }
    }

    /**
     * Admin delete goes through ApiClient directly rather than ApiRequest, so its result arrives
     * in this callback and not in onRequestSucceed. Success closes the screen with the feed id and
     * result 0, like the owner delete.
     */
    private void deleteFeedByAdmin(final long feedId) {
        GroupDeleteSend deleteSend = new GroupDeleteSend("/v5/life/admin/feed/delete");
        deleteSend.setFeedId(feedId);

        ApiClient.getInstance(this).request(deleteSend, GroupDeleteReceive.class, new ApiClient.HttpCallback() {

            @Override
            public void onHttpRequestSuccess(BaseReceive data) {
                ResourceUtil.showMsg(R.string.group_admin_delete_feed_succeed);
                Intent intent = new Intent();
                intent.putExtra("INTENT_KEY_LIFE_FEED_ID", feedId);
                setResult(0, intent);
                finish();
            }

            @Override
            public void onHttpRequestFailed(HttpError error) {
                ResourceUtil.showMsg(R.string.group_feed_operation_failed);
            }
        });
    }

    /**
     * After a successful request, day 3 or day 0 picks the success message, and both then close
     * the screen with the feed id and result 0. A failure shows a toast and the screen stays open.
     */
    private void forbidFeed(final long feedId, final int day) {
        GroupForbidSend forbidSend = new GroupForbidSend("/v5/life/admin/feed/delete");
        forbidSend.setFeedId(feedId);
        forbidSend.setDay(day);

        ApiClient.getInstance(this).request(forbidSend, SimpleReceive.class, new ApiClient.HttpCallback() {

            @Override
            public void onHttpRequestSuccess(BaseReceive data) {
                if (day == 3) {
                    ResourceUtil.showMsg(R.string.group_forbid_feed_3day_succeed);
                } else if (day == 0) {
                    ResourceUtil.showMsg(R.string.group_forbid_feed_forever_succeed);
                }
                Intent intent = new Intent();
                intent.putExtra("INTENT_KEY_LIFE_FEED_ID", feedId);
                setResult(0, intent);
                finish();
            }

            @Override
            public void onHttpRequestFailed(HttpError error) {
                ResourceUtil.showMsg(R.string.group_feed_operation_failed);
            }
        });
    }

    private void createDeleteDialog() {
        // The dialog can be cancelled and shows the deleting message; it is built once and kept in
        // deleteDialog.
        LoadingDialog.LoadingDialogBuilder builder = new LoadingDialog.LoadingDialogBuilder(this).setMessage(ResourceUtil.getStr(R.string.deleting))
                .setCancelable(true);
        deleteDialog = builder.build();
    }

    private void showDeleteDialog() {
        if (deleteDialog == null) {
            createDeleteDialog();
        }
        deleteDialog.showDialog();
    }

    private void dismissDeleteDialog() {
        if (deleteDialog != null) {
            deleteDialog.dismissDialog();
        }
    }

    /**
     * Detaches the WebView from its holder before destroying it. The field is nulled so a second
     * call does nothing.
     */
    public void releaseWebView() {
        if (webView != null) {
            webView.removeAllViews();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.setTag(null);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Accessor used by PageLoadClient, which holds the activity only weakly.
     */
    public WebView getWebView() {
        return webView;
    }

    /**
     * Removes script and style blocks with their contents, then every remaining tag, then all
     * whitespace, and finally turns &nbsp; into spaces. Example: "<p>Hi
     * there</p><script>x</script>" becomes "Hithere". Spaces from &nbsp; survive because that
     * replacement comes after the whitespace pass.
     */
    public static String stripHtml(String htmlStr) {
        String regExScript = "<script[^>]*?>[\\s\\S]*?<\\/script>";
        String regExStyle = "<style[^>]*?>[\\s\\S]*?<\\/style>";
        String regExHtml = "<[^>]+>";

        Pattern pScript = Pattern.compile(regExScript, Pattern.CASE_INSENSITIVE);
        Matcher mScript = pScript.matcher(htmlStr);
        htmlStr = mScript.replaceAll("");

        Pattern pStyle = Pattern.compile(regExStyle, Pattern.CASE_INSENSITIVE);
        Matcher mStyle = pStyle.matcher(htmlStr);
        htmlStr = mStyle.replaceAll("");

        Pattern pHtml = Pattern.compile(regExHtml, Pattern.CASE_INSENSITIVE);
        Matcher mHtml = pHtml.matcher(htmlStr);
        htmlStr = mHtml.replaceAll("");

        // The leading \s* alternative matches any run of whitespace, so every space, tab and line
        // break is removed.
        Pattern pML = Pattern.compile("\\s*|\t|\r|\n", Pattern.CASE_INSENSITIVE);
        Matcher mML = pML.matcher(htmlStr);
        htmlStr = mML.replaceAll("");

        htmlStr = htmlStr.replace("&nbsp;", " ");
        htmlStr = htmlStr.trim();

        return htmlStr;
    }

    /**
     * Holds the activity through a WeakReference so the WebView's client does not keep a destroyed
     * activity alive. It keeps the body and the wifi flag for the page script.
     */
    static class PageLoadClient extends WebViewClient {
        private String pageContent;
        private WeakReference<LifeDetailActivityV3> activityRef;
        private boolean wifiAvailable;

        public PageLoadClient(LifeDetailActivityV3 activity, boolean wifiAvailable, String content) {
            activityRef = new WeakReference<LifeDetailActivityV3>(activity);
            this.wifiAvailable = wifiAvailable;
            this.pageContent = content;
        }

        @Override
        public void onPageFinished(WebView webview, String url) {
            LifeDetailActivityV3 activity = activityRef.get();
            // Nothing is sent once the activity has been garbage collected.
            if (activity != null) {
                activity.getWebView().loadUrl("javascript:api.init(" + wifiAvailable + ", '" + Uri.encode(pageContent).replace("'", "%27") + "')");
            }
        }
    }
}
