/*
 * Runs the couple's timeline screen: a pull-to-refresh feed list with a cover banner header, an
 * inline comment bar with emoticons, and hooks into three bound services for feed posting, video
 * posting and cover photo changes. Feed data comes from TimeLineDataManager twice per request: the
 * receive returned at once is applied first, then the listener's result is applied again with the
 * flag that also ends the refresh UI. onResume binds the services, reapplies queued upload, cover
 * and comment results, and loads data the first time; onPause unbinds and detaches every listener.
 * Badge counters 10001, 10002 and 10003 decide whether feeds, the new comments bar or the header
 * info are reloaded.
 */
package com.talvotro.welove.timeline;

import com.talvotro.welove.auth.ShareAuthHelper;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.talvotro.welove.R;
import com.talvotro.welove.album.FabAnimBehavior;
import com.talvotro.welove.album.recommend.RecommendBannerAdapter;
import com.talvotro.welove.preference.AppSettings;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.user.UserManager;
import com.talvotro.welove.core.callback.CountCallback;
import com.talvotro.welove.dialog.SimpleChooserDialogFragment;
import com.talvotro.welove.model.receive.timeline.AddNewCommentReceive;
import com.talvotro.welove.model.receive.timeline.TimelineAnniversary;
import com.talvotro.welove.model.receive.timeline.TimelineFeed;
import com.talvotro.welove.model.receive.timeline.TimelineFeedListReceive;
import com.talvotro.welove.model.receive.timeline.TimelineGetInfoReceive;
import com.talvotro.welove.model.receive.timeline.TimelinePhoto;
import com.talvotro.welove.model.receive.timeline.TimelineUser;
import com.talvotro.welove.mvp.maintimeline.MainTimelineActivity;
import com.talvotro.welove.pair.EmoticonParser;
import com.talvotro.welove.push.badge.BadgeItem;
import com.talvotro.welove.push.badge.BadgeRequestManager;
import com.talvotro.welove.push.badge.state.BadgeStateStore;
import com.talvotro.welove.cache.CacheManager;
import com.talvotro.welove.settings.ChatSettings;
import com.talvotro.welove.timeline.TimelineItems.BaseItem;
import com.talvotro.welove.timeline.comment.TimelineNewestCommentsActivity;
import com.talvotro.welove.timeline.data.TimeLineDataManager;
import com.talvotro.welove.timeline.data.TimelineCommentActionCache;
import com.talvotro.welove.timeline.data.TimelineFeedItemGenerator;
import com.talvotro.welove.timeline.data.dao.TimeLineDao;
import com.talvotro.welove.timeline.data.interfaces.TimeLineDataFlushListener;
import com.talvotro.welove.timeline.event.AvatarFullScreenEventListener;
import com.talvotro.welove.timeline.feedqueue.TimelineFeedUploadService;
import com.talvotro.welove.timeline.gallery.model.GalleryPhoto;
import com.talvotro.welove.timeline.headphoto.HeadPhoto;
import com.talvotro.welove.timeline.headphoto.TimelineHeadPhotoActivity;
import com.talvotro.welove.timeline.service.TimelineHeadPhotoService;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.FlurryUtil;
import com.talvotro.welove.tools.InputCacheManager;
import com.talvotro.welove.tools.ProxyServerUtils;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.tools.imageloaders.base.ImageLoaderManager;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.videoediter.util.TimelineVideoFeedUploadService;
import com.talvotro.welove.views.PullToRefreshView;
import com.talvotro.welove.views.flexibleinputbar.adpater.PageSetAdapter;
import com.talvotro.welove.views.flexibleinputbar.data.EmoticonEntity;
import com.talvotro.welove.views.flexibleinputbar.interfaces.EmoticonClickListener;
import com.talvotro.welove.views.flexibleinputbar.utils.EmoticonsKeyboardUtils;
import com.talvotro.welove.views.flexibleinputbar.welove.Constants;
import com.talvotro.welove.views.flexibleinputbar.welove.SimpleCommonUtils;
import com.talvotro.welove.views.flexibleinputbar.welove.emoji.EmojiBean;
import com.talvotro.welove.views.flexibleinputbar.widget.XhsEmoticonsKeyBoardTimeLine;
import com.talvotro.welove.views.gallery.GalleryItem;
import com.talvotro.welove.views.home.ChatEditText;
import com.talvotro.welove.views.pageindicator.GalleryCacheSerializer;
import com.talvotro.welove.views.pageindicator.image.BaseImagePageIndicatorActivity;
import com.talvotro.welove.views.text.CommentListView;
import com.talvotro.welove.views.xrecyclerview.RecyclerSpaceDecoration;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as the listener for the cover chooser dialog, avatar preview, both upload services, the
 * cover photo service, and the comment bar's send action, so every callback below lands on this
 * one fragment.
 */
public class TimelineFragment extends Fragment implements SimpleChooserDialogFragment.ChooserListener, AvatarFullScreenEventListener.PreLoadCallback, TimelineFeedUploadService.FeedUploadListener, TimelineHeadPhotoService.HeadPhotoListener, TimelineVideoFeedUploadService.UploadListener, PullToRefreshView.RefreshListener, PullToRefreshView.LoadMoreListener, XhsEmoticonsKeyBoardTimeLine.TimelineReplayTextDoneListener {
    /**
     * Banner height of 115dp, converted to pixels once, when the class is loaded.
     */
    public static final int BANNER_HEIGHT = DensityUtil.dip2px(115);

    /**
     * Describes where scrollToFeed should bring the list and the comment bar. feedPosition is
     * shifted by 2 before it is used as a recycler position, and commentPosition indexes the
     * children of the feed's comment list view.
     */
    public static class ScrollTarget {
        public int feedPosition;//第几条
        public int commentPosition;//第几个评论
        public CommentType commentType;//评论类型：直接评论和回复

        @Override
        public String toString() {
            return "feedPosition = " + feedPosition + "; commentPosition = " + commentPosition + "; commentType ＝ " + commentType + "; replyUser = ";
        }

        public static enum CommentType {
            PUBLIC("public"), REPLY("reply");

            private String value;

            CommentType(String value) {
                this.value = value;
            }
        }
    }

    /**
     * 发评论...
     */
    public static boolean isEditingComment = false;
    @BindView(R.id.timeline_recycler_view)
    WeloveXRecyclerView timelineRecyclerView;
    @BindView(R.id.timeline_list_container)
    XhsEmoticonsKeyBoardTimeLine ekBar;

    @BindView(R.id.fab_post_feed)
    FloatingActionButton fabPostFeed;
    @BindView(R.id.back_2_top)
    TextView back2Top;
    @BindView(R.id.iv_remind_timeline)
    ImageView ivRemindTimeline;
    Unbinder unbinder;
    @BindView(R.id.coordinator_layout)
    CoordinatorLayout coordinatorLayout;
    /**
     * Created by initHeader from its own layout and added to the recycler as a header view, not
     * bound by ButterKnife, so it stays null until initTimelineList has run.
     */
    private RelativeLayout headerLayout;
    private RelativeLayout newCommentsLayout;
    @BindView(R.id.timeline_loading_container)
    RelativeLayout loadingLayout;
    @BindView(R.id.empty_text)
    TextView emptyTv;
    @BindView(R.id.timeline_loading_image)
    ImageView timelineLoadingImage;
    @BindView(R.id.timeline_line)
    ImageView timelineLine;
    @BindView(R.id.timeline_loading_split)
    View timelineLoadingSplit;
    @BindView(R.id.pb_video_uploading)
    ProgressBar pbVideoUploading;

    private RelativeLayout emoticonBarLayout;
    private FrameLayout topBgLayout;
    private LinearLayout togetherLayout;
    private TextView togetherDaysText;
    private TextView newCommentsText;
    private ImageView maleHead;
    private ImageView femaleHead;
    private ImageView backImage;
    private ImageView frontImage;
    private TextView sendButton;
    private ChatEditText commentEditText;

    private static final String TAG = "TimelineFragment";

    /**
     * The list model behind feedAdapter. It stays null until initTimelineList runs, which is why
     * upload and comment handlers check it before use.
     */
    private TimelineItems feedAdapterData;
    private TimelineAdapter feedAdapter;
    private PageSetAdapter emoticonPageAdapter;
    /**
     * True only between onResume and onPause. Each service connection checks it, so a bind that
     * completes after onPause does not attach this fragment as a listener.
     */
    private boolean isResumed;
    private TimelineFeedUploadService feedUploadService;
    private TimelineVideoFeedUploadService videoUploadService;
    private LinearLayoutManager layoutManager;

    private List<HeadPhoto> headPhotos;
    private RecommendBannerAdapter bannerAdapter;
    private boolean isBannerAttached = false;

    private ArrayList<String> bannerUrls;
    private ArrayList<Integer> bannerResIds;

    /**
     * 上一次的用户id
     */
    private long lastUserId = 0;

    /**
     * 是否已经加载过数据
     */
    private boolean feedsLoaded = false;
    /**
     * Set by the pull-to-refresh gesture so that the "no new feeds" toast appears after a type 2
     * refresh the user asked for, and only once for each pull.
     */
    private boolean isRefreshing = false;

    /**
     * 评论所在条目的高度
     */
    private int headerHeight;
    /**
     * Pixels between the tapped reply and the bottom of its feed row, measured by
     * measureCommentOffset and added to the scroll offset for replies.
     */
    private int commentHeight;
    private TimelineHeadPhotoService headPhotoService;
    /**
     * Feed position saved by scrollToFeed; onTextDone reads it to find which feed the typed
     * comment belongs to.
     */
    private int currentFeedPosition;
    /**
     * Holds the feed upload service only while the fragment is resumed. On disconnect it clears
     * the listener so the service no longer calls back into this fragment.
     */
    private ServiceConnection feedUploadConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (feedUploadService != null) {
                feedUploadService.setUploadListener(null);
                feedUploadService = null;
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                if (isResumed) {
                    TimelineFeedUploadService.LocalBinder binder = (TimelineFeedUploadService.LocalBinder) service;
                    feedUploadService = binder.getService();

                    feedUploadService.setUploadListener(TimelineFragment.this);
                    // Once connected, results the service has queued are applied right away, not
                    // only on the next resume.
                    restorePendingUploads();
                } else {
                    if (WeloveLog.isLogEnabled())
                        WeloveLog.w("timeline feed upload service", "timelineFeedUploadService bound and connected, not running...");

                }
            } catch (Exception ex) {
                Log.e(TAG, "", ex);
            }

        }
    };
    /**
     * Same pattern as feedUploadConnection, but for video posts; progress and results come back
     * through onProgress, onUploadSucceeded and onUploadFailed.
     */
    private ServiceConnection videoUploadConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                if (isResumed) {
                    TimelineVideoFeedUploadService.LocalBinder binder = (TimelineVideoFeedUploadService.LocalBinder) service;
                    videoUploadService = binder.getService();
                    videoUploadService.setUploadListener(TimelineFragment.this);
                    restorePendingUploads();
                } else {
                    if (WeloveLog.isLogEnabled())
                        WeloveLog.w("timeline feed upload service", "timelineFeedUploadService bound and connected, not running...");
                }
            } catch (Exception ex) {
                WeloveLog.e(TAG, "", ex);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (videoUploadService != null) {
                videoUploadService.setUploadListener(null);
                videoUploadService = null;
            }
        }
    };
    /**
     * Each request resets all four flags to true. handleFeedList then sets hasMoreLocalFeeds from
     * the result returned at once and hasMoreUploadFeeds from the listener's result, and
     * showNoFeedsToast combines them.
     */
    private boolean hasMoreLocalFeeds = true;
    private boolean hasMoreUploadFeeds = true;
    private boolean hasMoreTimelineFeeds = true;
    private boolean hasMoreOtherFeeds = true;
    /**
     * Bound to the main looper so that adapter notifications posted from upload callbacks run on
     * the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Starting the upload service here, not only binding it, keeps it alive between the bind in
     * onResume and the unbind in onPause. The guide screen is opened with request code 606, and
     * its result codes are handled at the end of onActivityResult.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent feedServiceIntent = new Intent(getActivity(), TimelineFeedUploadService.class);
        getActivity().startService(feedServiceIntent);

        if (AppSettings.getInstance().isShowTimelineGuide()) {//显示引导页
            Intent intent = new Intent(getActivity(), TimelineGuideActivity.class);
            startActivityForResult(intent, 606);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.timeline_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        isResumed = true;
        // Applies upload results the service saved while this fragment was not listening. It has
        // no effect before initTimelineList has created the list model.
        restorePendingUploads();
        if (feedsLoaded) {
            refreshHeadPhotos();
        }
        Intent intent = new Intent(getActivity(), TimelineFeedUploadService.class);
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("TimelineFeedUploadService", "bind to timeline feed upload service in timelinefragment onResume");
        }
        getActivity().bindService(intent, feedUploadConnection, Context.BIND_AUTO_CREATE);

        Intent videoUploadIntent = new Intent(getActivity(), TimelineVideoFeedUploadService.class);
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("TimelineFeedUploadService", "bind to timeline feed upload service in timelinefragment onResume");
        }
        getActivity().bindService(videoUploadIntent, videoUploadConnection, Context.BIND_AUTO_CREATE);

        Intent headPhotoIntent = new Intent(getContext(), TimelineHeadPhotoService.class);
        getActivity().bindService(headPhotoIntent, headPhotoConnection, Context.BIND_AUTO_CREATE);

        setTogetherDays(UserManager.getInstance().getTogetherDays());

        checkUserChanged();
        applyPendingCommentActions();

        // The cover chooser flag is set by chooseItem. When returning from the chooser or the
        // cover editor, the full first load is skipped. After the editor (head photo editing flag
        // set) only the header info is reloaded, and both flags are cleared so the next resume
        // behaves normally.
        if (AppSettings.getInstance().isCoverChooserShown()) {
            if (AppSettings.getInstance().isHeadPhotoEditing()) {
                loadTimelineInfo();
                AppSettings.getInstance().setHeadPhotoEditing(false);
            }

            AppSettings.getInstance().setCoverChooserShown(false);
        } else {
            // First visit: the list and its header are built once, then the info and feeds are
            // requested. Later resumes skip this block because feedsLoaded is true.
            if (!feedsLoaded) {
                if (timelineRecyclerView.getAdapter() == null) {
                    initTimelineList();
                }
                initData();
            }
        }

        if (CacheManager.getInstance().isAvatarChanged()) {
            bindAvatars();
            CacheManager.getInstance().setAvatarChanged(false);
        }

        if (ekBar != null) {
            ekBar.refreshKeybord();
        }

        // Each badge query may reload part of the screen when its counter is positive, and each
        // one updates the host activity's badge when it answers.
        refreshFeedBadge();
        refreshInfoBadgeCount();
        refreshNewCommentsBadge();

        BadgeStateStore.getInstance().clearTimelineBadge();
    }

    @Override
    public void onPause() {
        super.onPause();

        hideCommentInput();
        if (feedUploadService != null) {
            feedUploadService.setUploadListener(null);
            feedUploadService = null;
        }

        getActivity().unbindService(feedUploadConnection);

        if (videoUploadService != null) {
            videoUploadService.setUploadListener(null);
            videoUploadService = null;
        }

        getActivity().unbindService(videoUploadConnection);

        if (headPhotoService != null) {
            headPhotoService.setHeadPhotoListener(null);
            headPhotoService = null;
        }

        getActivity().unbindService(headPhotoConnection);

        isResumed = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds the views in dependency order. initHeader creates headerLayout, which the comments
     * bar and avatars read, and initCommentInput must set commentEditText before the text cache is
     * restored further down. It runs once, from onResume, while the recycler has no adapter.
     */
    public void initTimelineList() {
        headPhotos = new ArrayList<>();
        initHeader();
        initNewCommentsBar();
        bindAvatars();
        initCommentInput();


        layoutManager = new LinearLayoutManager(timelineRecyclerView.getContext(), LinearLayoutManager.VERTICAL, false);
        timelineRecyclerView.setLayoutManager(layoutManager);
        timelineRecyclerView.setPullRefreshEnabled(true);
        timelineRecyclerView.setLoadingMoreEnabled(true);
        timelineRecyclerView.addItemDecoration(new RecyclerSpaceDecoration(getActivity(),0,0,0));
        timelineRecyclerView.setLoadingMoreProgressStyle(7);
        // Pull down runs a type 2 refresh; reaching the end runs a type 3 load of 12 more feeds,
        // counted from the current list size.
        timelineRecyclerView.setLoadingListener(new WeloveXRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                isRefreshing = true;
                refreshFeeds();
                System.currentTimeMillis();
            }

            @Override
            public void onLoadMore() {
                loadMoreFeeds(12);
            }
        });

        // Keeps the header from being added twice if this method runs again.
        if (!isBannerAttached) {
            timelineRecyclerView.addHeaderView(headerLayout);
            isBannerAttached = true;
        }

        // Closes the comment bar when the list starts moving from rest. Later state changes during
        // the same scroll don't repeat the call, because lastScrollState is no longer idle.
        timelineRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int lastScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

            @Override
            public void onScrollStateChanged(RecyclerView view, int scrollState) {
                if (lastScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                        lastScrollState != scrollState) {
                    hideCommentInput();
                }
                lastScrollState = scrollState;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        feedAdapterData = new TimelineItems();
        feedAdapter = new TimelineAdapter(this, feedAdapterData);
        timelineRecyclerView.setAdapter(feedAdapter);


        CoordinatorLayout.LayoutParams layoutParams =
                (CoordinatorLayout.LayoutParams) fabPostFeed.getLayoutParams();

        // Only a FabAnimBehavior exposes these hooks. Its first listener moves the reminder icon
        // down by its own height plus 77dp, and its second moves it back to 0, so the icon follows
        // the post button's animation.
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        if (behavior instanceof FabAnimBehavior) {
            FabAnimBehavior fabBehavior = (FabAnimBehavior) behavior;
            fabBehavior.setAnimatorListeners(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    ivRemindTimeline.animate().
                            translationY((float) (ivRemindTimeline.getHeight() + DensityUtil.dip2px(77))).
                            setInterpolator(new LinearInterpolator()).
                            start();
                }
            }, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    ivRemindTimeline.animate().
                            translationY(0).
                            setInterpolator(new LinearInterpolator()).
                            start();
                }
            });
        }
        fabPostFeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPostFeed();
            }
        });

        // 评论栏
        ekBar.setTextDoneListener(this);
        // Restores the comment draft from InputCacheManager; the watcher below writes every edit
        // back, so the draft survives leaving the screen.
        commentEditText.setText(InputCacheManager.getInstance().getTimelineCommentInputCache());

        commentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                InputCacheManager.getInstance().setTimelineCommentInputCache(editable.toString());
            }
        });
    }

    /**
     * Takes the edit text, send button and emoticon panel from the keyboard bar's own layout and
     * fills the panel with an emoji page set and a kaomoji page set, both reporting to
     * emoticonClickListener.
     */
    private void initCommentInput() {
        ekBar.setNeedEdit(true);
        commentEditText = ekBar.findViewById(R.id.et_chat);
        emoticonBarLayout = ekBar.findViewById(R.id.ek_bar_views_layout);
        sendButton = ekBar.findViewById(R.id.btn_send);
        emoticonBarLayout.setVisibility(View.GONE);

        emoticonPageAdapter = new PageSetAdapter();
        SimpleCommonUtils.addEmojiPageSetEntity(emoticonPageAdapter, emoticonClickListener);
        SimpleCommonUtils.addKaomojiPageSetEntity(emoticonPageAdapter, emoticonClickListener);
        ekBar.setAdapter(emoticonPageAdapter);
    }

    /**
     * Inflates the banner header. A tap on the cover area closes the comment bar and shows a
     * two-item chooser whose choice returns through chooseItem. The days layout stays invisible
     * until handleTimelineInfo gets a positive day count.
     */
    private void initHeader() {
        headerLayout = (RelativeLayout) View.inflate(getContext(), R.layout.timeline_headphoto_layout, null);
        topBgLayout = headerLayout.findViewById(R.id.timeline_top_bg);
        backImage = headerLayout.findViewById(R.id.iv_back);
        frontImage = headerLayout.findViewById(R.id.iv_front);
        topBgLayout.setClickable(true);
        topBgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCommentInput();
                SimpleChooserDialogFragment dialogFragment = new SimpleChooserDialogFragment();
                dialogFragment.setFirstItemText(ResourceUtil.getStr(R.string.ab_timeline_head_photo_dialog_choose_1));
                dialogFragment.setSecondItemText(ResourceUtil.getStr(R.string.ab_timeline_head_photo_dialog_choose_2));
                dialogFragment.setChooserListener(TimelineFragment.this);
                dialogFragment.show(getActivity().getSupportFragmentManager(), "");
            }
        });

        togetherLayout = headerLayout.findViewById(R.id.timeline_together_layout);
        togetherLayout.setVisibility(View.INVISIBLE);
        togetherDaysText = headerLayout.findViewById(R.id.timeline_together_days_count);
        maleHead = headerLayout.findViewById(R.id.timeline_male_head);
        femaleHead = headerLayout.findViewById(R.id.timeline_female_head);
    }

    /**
     * Opens the post screen with request code 604, whose result inserts the new feeds at the top
     * in onActivityResult. The post badge count is set to 0 at the same time.
     */
    public void openPostFeed() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, TimelinePostFeedActivity.class);
            startActivityForResult(intent, 604);
            //清除角标
            AppSettings.getInstance().setPostFeedBadgeCount(0);
        }
    }

    public void scrollToTop() {
        if (timelineRecyclerView != null) {
            timelineRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * The bar starts hidden; refreshNewCommentsBadge shows it when counter 10002 is positive. A
     * tap opens the newest comments screen with request code 603, whose result is ignored.
     */
    private void initNewCommentsBar() {
        newCommentsLayout = headerLayout.findViewById(R.id.timeline_new_comments_layout);
        newCommentsLayout.setVisibility(View.GONE);
        newCommentsText = newCommentsLayout.findViewById(R.id.timeline_new_comments_text);
        newCommentsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TimelineFragment.this.getContext(), TimelineNewestCommentsActivity.class);
                startActivityForResult(intent, 603);
            }
        });
    }

    /**
     * Applies results from the service's static pending list. State 0 marks the row uploaded with
     * its server feed id and time, and any other state marks it failed. It returns before clearing
     * when there is no list model yet, so results are kept until a list exists.
     */
    private void restorePendingUploads() {
        if (feedAdapterData == null) {
            return;
        }
        List<TimelineFeedUploadService.PendingFeedUpload> pendingFeedUploads = TimelineFeedUploadService.getPendingUploads();
        if (pendingFeedUploads != null && pendingFeedUploads.size() > 0) {
            for (TimelineFeedUploadService.PendingFeedUpload f : pendingFeedUploads) {
                if (f.getState() == 0) {
                    addUploadedFeed(f.getUuid(), f.getFeedId(), f.getCreateTime());
                } else {
                    markFeedFailed(f.getUuid());
                }
            }
        }

        TimelineFeedUploadService.clearPendingUploads();
    }

    /**
     * Connection for the cover photo service. If the feeds are already loaded it also applies
     * queued cover results right away.
     */
    private ServiceConnection headPhotoConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            try {
                if (isResumed) {
                    TimelineHeadPhotoService.LocalBinder binder = (TimelineHeadPhotoService.LocalBinder) iBinder;
                    headPhotoService = binder.getService();

                    headPhotoService.setHeadPhotoListener(TimelineFragment.this);
                    if (feedsLoaded) {
                        refreshHeadPhotos();
                    }
                }
            } catch (Exception exception) {
                Log.e("TimelineFragment", "", exception);
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            if (headPhotoService != null) {
                headPhotoService.setHeadPhotoListener(null);
                headPhotoService = null;
            }
        }
    };

    /**
     * Applies queued cover results keyed by the map's integer key. A successful action 0 stores
     * the returned photo, and a successful action 1 stores an empty HeadPhoto in that slot; failed
     * or null items change nothing. The banner is then rebuilt from the cache and the queue is
     * emptied.
     */
    public void refreshHeadPhotos() {
        for (Map.Entry<Integer, TimelineHeadPhotoService.HeadPhotoItem> entry : TimelineHeadPhotoService.getPendingItems().entrySet()) {
            int userId = entry.getKey();
            TimelineHeadPhotoService.HeadPhotoItem item = entry.getValue();

            if (item != null) {
                if (item.getActionType() == 0) {
                    if (item.isSucceeded()) {
                        HeadPhotoCache.getInstance().setPhoto(userId, item.getPhoto());
                    }
                } else if (item.getActionType() == 1) {
                    if (item.isSucceeded()) {
                        HeadPhotoCache.getInstance().setPhoto(userId, new HeadPhoto());
                    }
                }
            }
        }

        reloadBanner();

        TimelineHeadPhotoService.clearPendingItems();
    }

    /**
     * Avatars first, then header info, then feeds. Each load draws from the result it gets back at
     * once and updates again when its listener answers.
     */
    private void initData() {
        bindAvatars();
        loadTimelineInfo();
        loadFeeds();
    }

    /**
     * Until a type 1 request has succeeded (markLoaded), every call retries the initial load of
     * 50; after that the same call becomes a type 2 refresh.
     */
    public void loadFeeds() {
        if (!feedsLoaded) {
            loadInitialFeeds();
        } else {
            refreshFeeds();
        }
    }

    /**
     * Iterates over a copy because each applied action is removed from the cache during the loop.
     * Type 0 sets the count, type 1 adds one, type 2 subtracts one. For example, a count of 4 with
     * a type 2 action becomes 3. Actions for feeds not in the list stay cached for a later resume.
     */
    private void applyPendingCommentActions() {
        boolean needNotify = false;


        List<TimelineCommentActionCache.Action> cacheActions = new ArrayList<>();
        cacheActions.addAll(TimelineCommentActionCache.getInstance().getActionList());
        if (cacheActions.size() > 0) {
            for (TimelineCommentActionCache.Action action : cacheActions) {
                long feedId = action.getFeedId();

                if (feedAdapterData != null) {
                    BaseItem item = feedAdapterData.findItem(feedId);
                    if (item != null) {
                        if (action.getType() == 0) {
                            item.setCommentCount(action.getCommentCount());
                            TimelineCommentActionCache.getInstance().remove(feedId);
                            needNotify = true;
                        } else if (action.getType() == 1) {
                            item.setCommentCount(item.getCommentCount() + 1);
                            TimelineCommentActionCache.getInstance().remove(feedId);
                            needNotify = true;
                        } else if (action.getType() == 2) {
                            item.setCommentCount(item.getCommentCount() - 1);
                            TimelineCommentActionCache.getInstance().remove(feedId);
                            needNotify = true;
                        }
                    }
                }
            }
        }


        if (needNotify) {
            notifyFeedDataChanged();
        }
    }

    /**
     * Draws the header at once from what getTimeLineInfo returns, then again when the listener
     * gets code 1. A positive new comment count is saved as a badge, and counter 10003 is reset,
     * so refreshInfoBadgeCount won't reload for the same change.
     */
    public void loadTimelineInfo() {

        TimeLineDataFlushListener flushListener = new TimeLineDataFlushListener() {
            @Override
            public void receive(int receiveCode, Object data) {
                handleReceive(receiveCode, (TimelineGetInfoReceive) data);
            }

            public void handleReceive(int receiveCode, TimelineGetInfoReceive receive) {
                if (receiveCode == 1) {
                    handleTimelineInfo(receive);
                    int newCommentCount = (receive != null ? receive.getNewCommentCount() : 0);
                    if (newCommentCount > 0) {
                        sendNewCommentCount(newCommentCount);
                    }

                    BadgeRequestManager.getInstance().resetCount(1, 10003, null);
                }
            }
        };

        TimeLineDataManager dataManager = new TimeLineDataManager();
        Activity activity = getActivity();
        TimelineGetInfoReceive receive = dataManager.getTimeLineInfo(flushListener);
        handleTimelineInfo(receive);
    }

    /**
     * The adapter is rebuilt before the URLs are set. Covers are converted, entries lacking both
     * main and huge URLs are dropped, and the rest become the banner and the cover cache. No
     * covers at all, or a null list, gives the three built-in images instead.
     */
    private void handleTimelineInfo(TimelineGetInfoReceive receive) {
        if (receive != null) {
            List<TimelinePhoto> photoList = receive.getCovers();
            // The banner adapter is recreated on every info load. This happens before the URL
            // update below, so the fresh adapter receives those URLs in this call.
            updateBannerAdapter();
            if (photoList != null && photoList.size() > 0) {
                headPhotos = new ArrayList<>();
                List<HeadPhoto> photos = convertPhotos(photoList);
                removeEmptyPhotos(photos);

                headPhotos.addAll(photos);

                updateBannerUrls();
                HeadPhotoCache.getInstance().setPhotos(headPhotos);
            } else {
                showDefaultBanner();
            }
            TimelineAnniversary anniversary = receive.getAnniversary();
            if (anniversary != null && anniversary.getDaysCount() > 0) {
                setTogetherDays(anniversary.getDaysCount());
                togetherLayout.setVisibility(View.VISIBLE);

                if (AppSettings.getInstance().getTimelineMode() == 1) {
                }
            }
        }

    }

    private void setTogetherDays(int daysCount) {
        if (togetherDaysText != null) {
            togetherDaysText.setText(String.valueOf(daysCount));
        }
    }

    /**
     * Queries counter 10002. A positive count such as 3 fills the formatted string with 3 and
     * shows the bar; zero or null hides it. Both paths then update the host badge.
     */
    public void refreshNewCommentsBadge() {
        if (newCommentsLayout != null && newCommentsText != null) {
            BadgeRequestManager.getInstance().queryCount(1, 10002, new CountCallback<Integer>() {
                @Override
                public void onResult(Integer count) {
                    if (count != null && count.intValue() > 0) {
                        String txt = ResourceUtil.getFormatStr(R.string.str_timeline_new_comments, count.intValue());
                        newCommentsText.setText(txt);
                        newCommentsLayout.setVisibility(View.VISIBLE);
                    } else {
                        newCommentsLayout.setVisibility(View.GONE);
                    }

                    refreshHostBadge();
                }
            });
        }
    }

    /**
     * Stores the count as a badge item for the current space and user under counter 10002. The bar
     * is refreshed only when the save reports Boolean.TRUE; false or null leaves it as it was.
     */
    public void sendNewCommentCount(int newCommentsCount) {
        BadgeItem item = new BadgeItem();
        item.setBadgeType(1);
        item.setCounterType(10002);
        item.setLoveSpaceId(UserManager.getInstance().getSpaceId());
        item.setUserId(UserManager.getInstance().getUid());
        item.setCount(newCommentsCount);
        item.setStatus(1);

        BadgeRequestManager.getInstance().saveBadge(item, new CountCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                if (Boolean.TRUE.equals(result)) {
                    refreshNewCommentsBadge();
                }
            }
        });
    }

    /** The timeline screen recounts its badge; the old tab home, the other host, keeps its own tab badges. */
    private void refreshHostBadge() {
        if (getActivity() instanceof MainTimelineActivity) {
            ((MainTimelineActivity) getActivity()).refreshTimelineNotificationBadgeNumber();
        }
    }

    /**
     * Queries counter 10001. A positive value reloads the feeds through loadFeeds, and a
     * successful type 1 or 2 request later resets that counter.
     */
    public void refreshFeedBadge() {
        BadgeRequestManager.getInstance().queryCount(1, 10001, new CountCallback<Integer>() {
            @Override
            public void onResult(Integer count) {
                if (count != null && count.intValue() > 0) {
                    loadFeeds();
                }

                refreshHostBadge();
            }
        });
    }

    /**
     * Queries counter 10003. A positive value reloads the header info, whose success resets the
     * counter.
     */
    public void refreshInfoBadgeCount() {
        BadgeRequestManager.getInstance().queryCount(1, 10003, new CountCallback<Integer>() {
            @Override
            public void onResult(Integer count) {
                if (count != null && count.intValue() > 0) {
                    loadTimelineInfo();
                }

                refreshHostBadge();
            }
        });
    }


    /**
     * 保存当前用户和对方的资料
     */
    private void saveUsers(long currentUserId, List<TimelineUser> users) {
        for (TimelineUser user : users) {
            if (currentUserId == user.getUserId()) {
                UserSession.UserProfile currUser = UserManager.getInstance().getCurrentUser();
                currUser.setUserName(user.getUserName());
                currUser.setHeadUrl(user.getHeadurl());
                currUser.setPhotoId(user.getPhotoId());
                currUser.setGender(user.getGender());
                ChatSettings.getInstance().setCoverType(user.getCoverType());
                currUser.setCoverUrl(user.getCoverUrl());

                UserSession.getInstance().saveUserProfile(currUser);
                Log.d(TAG, "get feed list, save current user: user name: " + user.getUserName() + ", gender: " + user.getGender() + ", cover type: " + user.getCoverType() + ", head url = " + user.getHeadurl());
            } else {
                UserSession.UserProfile partnerUser = UserManager.getInstance().getPeerUserInfo();
                partnerUser.setUserId(user.getUserId());
                partnerUser.setUserName(user.getUserName());
                partnerUser.setHeadUrl(user.getHeadurl());
                partnerUser.setPhotoId(user.getPhotoId());
                partnerUser.setGender(user.getGender());
                UserSession.getInstance().addProfile(partnerUser);
            }
        }
    }

    /**
     * Falls back to an empty URL and photo id 0 when a profile is missing, and the default avatar
     * for that uid is used as the placeholder. Each avatar view is tagged with its photo id before
     * the shared full-screen listener is attached.
     */
    private void bindAvatars() {
        String maleHeadurl = "";
        long maleAvatarId = 0;
        if (UserManager.getInstance().getCurrentUser() != null) {
            maleHeadurl = UserManager.getInstance().getCurrentUser().getHeadUrl();
            maleAvatarId = UserManager.getInstance().getCurrentUser().getPhotoId();
        }

        String femaleHeadurl = "";
        long femaleAvatarId = 0;
        if (UserManager.getInstance().getPeerUserInfo() != null) {
            femaleHeadurl = UserManager.getInstance().getPeerUserInfo().getHeadUrl();
            femaleAvatarId = UserManager.getInstance().getPeerUserInfo().getPhotoId();
        }


        long selfId = UserManager.getInstance().getUid();
        long partnerId = UserManager.getInstance().getPeerUid();

        ImageLoaderManager.get().displayCircleImage(maleHeadurl, maleHead, UserManager.getInstance().getDefaultAvatarRes(selfId), UserManager.getInstance().getDefaultAvatarRes(selfId), DensityUtil.dip2px(1), R.color.white);
        ImageLoaderManager.get().displayCircleImage(femaleHeadurl, femaleHead, UserManager.getInstance().getDefaultAvatarRes(partnerId), UserManager.getInstance().getDefaultAvatarRes(partnerId), DensityUtil.dip2px(1), R.color.white);

        AvatarFullScreenEventListener listener = new AvatarFullScreenEventListener(getActivity());
        listener.setCallback(this);
        maleHead.setTag(R.id.feed_list_item_avatar_data_tag_key, Long.valueOf(maleAvatarId));
        maleHead.setOnClickListener(listener);
        femaleHead.setTag(R.id.feed_list_item_avatar_data_tag_key, Long.valueOf(femaleAvatarId));
        femaleHead.setOnClickListener(listener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 604) {
            if (resultCode == Activity.RESULT_OK) {
                // The post screen returns its new feeds as a serialized list. They are converted
                // and put at position 0, and the empty-list overlay is hidden.
                @SuppressWarnings("unchecked")
                List<TimelineFeed> feedList = (List<TimelineFeed>) data.getSerializableExtra("INTENT_EXTRA_KEY_TIMELINE_FEEDS");
                List<BaseItem> items = convertFeeds(feedList);
                if (items != null && items.size() > 0) {
                    if (feedAdapterData != null) {
                        feedAdapterData.insertItems(items, 0);
                    }
                    notifyFeedDataChanged();
                    hideLoading();
                }
            }
        } else if (requestCode == 605) {
            if (resultCode == Activity.RESULT_OK) {
                refreshFeeds();
            }
        } else if (requestCode == 603) {

        } else if (resultCode == TimelineGuideActivity.TIMELINE_GUIDE_RESULT_CLICK) {
            //打开侧边菜单
            // only the timeline screen has the menu; the old tab home, the other host, has none
            if (getActivity() instanceof MainTimelineActivity) {
                MainTimelineActivity timelineActivity = (MainTimelineActivity) getActivity();
                timelineActivity.clickTimelinMenu();
            }
        } else if (resultCode == TimelineGuideActivity.TIMELINE_GUIDE_RESULT_NORMAL) {
        }


    }

    /**
     * Stops the old adapter's rotation before dropping it, so two adapters never drive the same
     * cover views.
     */
    private void updateBannerAdapter() {
        if (bannerAdapter != null) {
            bannerAdapter.stopBanner();
            bannerAdapter = null;
        }

        bannerAdapter = new RecommendBannerAdapter(topBgLayout, frontImage, backImage);
    }


    /**
     * Filters the cached photos the same way handleTimelineInfo does, then shows them or falls
     * back to the built-in images when nothing is left.
     */
    public void reloadBanner() {
        List<HeadPhoto> photos = HeadPhotoCache.getInstance().getPhotos();
        removeEmptyPhotos(photos);
        if (photos != null && photos.size() > 0) {
            headPhotos = photos;
            updateBannerUrls();
        } else {
            showDefaultBanner();
        }
    }

    /**
     * Uses at most the first three photos. Each takes its huge URL when present, or else its photo
     * URL, and keeps only the first URL that ProxyServerUtils returns. With five photos three URLs
     * are shown; with one photo, one. The rotation starts only if an adapter exists.
     */
    public void updateBannerUrls() {
        if (bannerUrls == null) {
            bannerUrls = new ArrayList<>();
        }
        bannerUrls.clear();
        for (int i = 0; i < 3; i++) {
            if (i < headPhotos.size()) {
                HeadPhoto photo = headPhotos.get(i);
                String url = !TextUtils.isEmpty(photo.getHugeUrl()) ? photo.getHugeUrl() : photo.getPhotoUrl();
                bannerUrls.add(ProxyServerUtils.getImageUrls(url).get(0));
            }
        }

        if (bannerAdapter != null) {
            bannerAdapter.setImageUrls(bannerUrls);
            bannerAdapter.startBanner();
        }
    }

    /**
     * Drops, in place, entries whose main URL and huge URL are both empty; a null list is left
     * alone.
     */
    private void removeEmptyPhotos(List<HeadPhoto> headPhotos) {
        if (headPhotos != null) {
            Iterator<HeadPhoto> iterator = headPhotos.iterator();
            while (iterator.hasNext()) {
                HeadPhoto item = iterator.next();
                if (TextUtils.isEmpty(item.getMainUrl()) && TextUtils.isEmpty(item.getHugeUrl())) {
                    iterator.remove();
                }
            }
        }
    }


    /**
     * Needs the header views from initHeader. The three built-in images go both to the adapter and
     * into the cover cache as HeadPhoto entries with resource ids, so chooseItem and reloadBanner
     * see the same three items.
     */
    private void showDefaultBanner() {
        if (topBgLayout != null) {
            if (bannerResIds == null) {
                bannerResIds = new ArrayList<>();
            }
            bannerResIds.clear();
            HeadPhotoCache.getInstance().setPhotos(createDefaultBannerItems());
            List<Integer> resIds = new ArrayList<>();
            resIds.add(R.drawable.timeline_top_image_1);
            resIds.add(R.drawable.timeline_top_image_2);
            resIds.add(R.drawable.timeline_top_image_3);

            bannerResIds.addAll(resIds);

            if (bannerAdapter != null) {
                bannerAdapter.setImageResIds(bannerResIds);
                bannerAdapter.startBanner();
            }
        }
    }

    private List<HeadPhoto> createDefaultBannerItems() {
        List<HeadPhoto> headPhotos = new ArrayList<>();

        HeadPhoto headPhoto = new HeadPhoto();
        headPhoto.setResId(R.drawable.timeline_top_image_1);
        headPhotos.add(headPhoto);

        HeadPhoto headPhoto2 = new HeadPhoto();
        headPhoto2.setResId(R.drawable.timeline_top_image_2);
        headPhotos.add(headPhoto2);

        HeadPhoto headPhoto3 = new HeadPhoto();
        headPhoto3.setResId(R.drawable.timeline_top_image_3);
        headPhotos.add(headPhoto3);

        return headPhotos;
    }

    /**
     * Type 1: start 0, count 50, extra 0.
     */
    private void loadInitialFeeds() {
        requestFeeds(1, 0, 50, 0);
    }

    /**
     * Type 3: the start is the number of items already listed, for example 24 rows gives start 24,
     * with the given count.
     */
    private void loadMoreFeeds(int count) {
        requestFeeds(3, feedAdapterData.getCount(), count, 0);
    }

    /**
     * Type 2 passes null for the count.
     */
    public void refreshFeeds() {
        requestFeeds(2, 0, null, 0);
    }

    /** The tab was opened for a timeline notification: a list already shown is reloaded. */
    public void setNotificationComeFragmentState() {
        if (feedsLoaded) {
            refreshFeeds();
        }
    }

    /** Closes the comment input when it is open; whether it was. */
    public boolean tryHideChatInputPanel() {
        if (!isEditingComment) {
            return false;
        }
        hideCommentInput();
        return true;
    }

    /** This timeline starts no platform authorisation (it shares nothing), so none is pending. */
    public ShareAuthHelper getAuthProcesser() {
        return null;
    }

    /** Nothing to share after an authorisation: this timeline starts none (see getAuthProcesser). */
    public void shareScreenshot() {
    }

    /**
     * Only a type 1 success sets feedsLoaded; a refresh or load more leaves it as it is.
     */
    private void markLoaded(int type) {
        if (1 == type) {
            if (!feedsLoaded) feedsLoaded = true;
        }
    }

    /**
     * Reads data in two steps. The receive returned at once is applied with markFlag false, and
     * the listener's result with markFlag true. Only the listener ends the refresh or load-more
     * spinner, marks the list as loaded and resets counter 10001.
     */
    private void requestFeeds(final int type, int startId, Integer offset, int extra) {
        hasMoreLocalFeeds = true;
        hasMoreUploadFeeds = true;
        hasMoreTimelineFeeds = true;
        hasMoreOtherFeeds = true;

        TimeLineDataFlushListener flushListener = new TimeLineDataFlushListener() {
            @Override
            public void receive(int receiveCode, Object data) {
                handleReceive(receiveCode, (TimelineFeedListReceive) data);
            }

            public void handleReceive(int receiveCode, TimelineFeedListReceive receive) {
                if (type == 3) {
                    timelineRecyclerView.loadMoreComplete();
                } else if (type == 1 || type == 2) {
                    timelineRecyclerView.refreshComplete();
                }
                if (receiveCode == 1) {
                    markPostStatus(receive);
                    markLoaded(type);
                    handleFeedList(type, receive, true);

                    if (type == 1 || type == 2) {
                        BadgeRequestManager.getInstance().resetCount(1, 10001, null);
                    }

                    if (feedAdapterData.getCount() == 0) {
                        List<TimelineFeed> feeds = receive.getFeeds();
                        if (feeds == null || feeds.size() <= 0) {
                            showLoadingText(R.string.life_loading_blank_desc);
                        } else {
                            hideLoading();
                        }
                    }
                } else {
                    // Code -10 shows the network text in the overlay when the list is empty, or
                    // only a toast when rows exist. Other codes are first passed to
                    // apiRequestFailedDialog. When it returns false, a toast shows the code, for
                    // example "[500]", or the overlay shows the error text if the list is empty.
                    if (receiveCode == -10) {
                        if (feedAdapterData.getCount() > 0) {
                            hideLoading();
                            ResourceUtil.showMsg(R.string.network_disconnect_exception);
                        } else {
                            showLoadingText(R.string.common_loading_failed_network);
                        }
                    } else {
                        if (!ResourceUtil.apiRequestFailedDialog(receiveCode, getActivity())) {
                            if (feedAdapterData.getCount() > 0) {
                                hideLoading();
                                ResourceUtil.showMsg(ResourceUtil.getStr(R.string.str_get_timeline_feed_failed) + " [" + receiveCode + "]");
                            } else {
                                showLoadingText(R.string.request_error);
                            }
                        }
                    }
                }
            }
        };

        TimeLineDataManager dataManager = new TimeLineDataManager();
        TimelineFeedListReceive receive = dataManager.getTimelineFeedList(type, startId, offset, extra, flushListener);

        // Applies the immediate result so the screen can show rows before the listener answers,
        // and hides the overlay as soon as any row exists.
        markPostStatus(receive);
        handleFeedList(type, receive, false);

        if (feedAdapterData.getCount() > 0) {
            hideLoading();
        }
    }

    /**
     * Any status outside 1 to 4 is forced to 3: 0 and 5 become 3, while 2 stays 2.
     */
    private void markPostStatus(TimelineFeedListReceive receive) {
        if (receive != null && receive.getFeeds() != null) {
            for (TimelineFeed feed : receive.getFeeds()) {
                if (feed.getPostStatus() < 1 || feed.getPostStatus() > 4) {
                    feed.setPostStatus(3);
                }
            }
        }
    }

    /**
     * User profiles in the response are saved before the feeds, so rows are built after the names
     * and avatars are stored. markFlag decides which flag takes the hasMore result, and the toast
     * check runs for every type.
     */
    private void handleFeedList(int type, TimelineFeedListReceive receive, boolean markFlag) {
        if (receive != null) {
            List<TimelineUser> users = receive.getUsers();
            if (users != null) {
                long selfId = UserManager.getInstance().getCurrentUser().getUserId();
                saveUsers(selfId, users);
            }

            if (type == 1 || type == 2 || type == 3) {
                boolean hasMore = updateFeeds(type, receive.getFeeds());
                if (markFlag) {
                    hasMoreUploadFeeds = hasMore;
                } else {
                    hasMoreLocalFeeds = hasMore;
                }
            }

            showNoFeedsToast(type);
        }
    }


    /**
     * Types 1 and 2 walk the feeds from last to first: [A, B, C] is gathered as [C, B, A] and
     * inserted at position 0. Type 29 entries are not shown. With op 29 the row for the subject id
     * is removed; with op 30 or 31 that row's comment count is updated. A row whose client id is
     * already listed is replaced by the server copy. Type 3 appends every non-29 feed in order.
     * hasMore is true only when some row was added.
     */
    private boolean updateFeeds(int type, List<TimelineFeed> feeds) {
        boolean hasMore = false;
        if (feeds != null) {
            if (type == 2 || type == 1) {
                List<TimelineFeed> feedList = new ArrayList<>();
                for (int i = feeds.size() - 1; i >= 0; i--) {
                    TimelineFeed feed = feeds.get(i);
                    long feedId = feed.getFeedId();
                    String str = feed.getExtension();
                    String clientId = TimeLineDao.getClientId(str, feedId);
                    if (feed.getFeedType() == 29) {
                        long deletedFeedId = feed.getSubjectId();
                        if (feed.getOp() == 29) {
                            feedList.remove(feed);
                            feedAdapterData.removeFeed(deletedFeedId);
                        } else if (feed.getOp() == 31 || feed.getOp() == 30) {
                            int index = feedList.indexOf(feed);
                            if (index >= 0) {
                                TimelineFeed localFeed = feedList.get(index);
                                localFeed.setCommentCount(feed.getCommentCount());
                            }

                            feedAdapterData.updateCommentCount(deletedFeedId, feed.getCommentCount());
                        }
                    } else {
                        if (feedAdapterData != null && feedAdapterData.containsClientId(clientId)) {
                            feedAdapterData.removeFeed(feedId);
                        }

                        feedList.add(feed);
                    }
                }

                List<BaseItem> items = convertFeeds(feedList);
                if (feedAdapterData != null && items != null && items.size() != 0) {
                    feedAdapterData.insertItems(items, 0);
                    notifyFeedDataChanged();
                    hasMore = true;
                }
            } else if (type == 3) {
                List<TimelineFeed> feedList = new ArrayList<>();
                for (TimelineFeed feed : feeds) {
                    if (feed.getFeedType() != 29) {
                        feedList.add(feed);
                    }
                }

                List<BaseItem> items = convertFeeds(feedList);
                if (items != null && items.size() != 0) {
                    feedAdapterData.appendItems(items);
                    notifyFeedDataChanged();
                    hasMore = true;
                }
            }
        }

        return hasMore;
    }

    /**
     * flag1 is true when the immediate result or the listener's result added rows. For a refresh
     * the toast needs the pull flag, which it clears; load more shows it whenever flag1 && flag2
     * is false. For example, both steps adding nothing makes flag1 false and shows the toast.
     */
    private void showNoFeedsToast(int type) {

        boolean flag1 = hasMoreLocalFeeds || hasMoreUploadFeeds;
        boolean flag2 = hasMoreTimelineFeeds || hasMoreOtherFeeds;

        if (type == 2) {
            if (!(flag1 && flag2) && isRefreshing) {
                ResourceUtil.showMsg(R.string.str_no_timeline_feeds);
                isRefreshing = false;
            }
        } else if (type == 3) {
            if (!(flag1 && flag2)) {
                ResourceUtil.showMsg(R.string.str_no_timeline_feeds);
            }
        }
    }

    public void notifyFeedDataChanged() {
        if (feedAdapter != null) {
            feedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns null, not an empty list, for null or empty input. Unsupported feed types get the
     * generic unknown item, and items the generator returns as null are skipped.
     */
    public List<BaseItem> convertFeeds(List<TimelineFeed> feeds) {
        List<BaseItem> items = null;
        if (feeds != null && feeds.size() != 0) {
            int size = feeds.size();
            items = new ArrayList<>(size);
            for (TimelineFeed feed : feeds) {
                BaseItem item = null;
                if (TimelineItems.isSupportedType(feed.getFeedType())) {
                    item = TimelineFeedItemGenerator.getFeedItem(feed);
                } else {
                    item = TimelineFeedItemGenerator.getUnknownFeedItem(feed);
                }

                if (item != null) {
                    items.add(item);
                }
            }
        }

        return items;
    }

    /**
     * Copies id, main and huge URLs and size from each server photo; the list must not be null.
     */
    private List<HeadPhoto> convertPhotos(List<TimelinePhoto> photos) {
        List<HeadPhoto> items = new ArrayList<>();
        for (TimelinePhoto photo : photos) {
            HeadPhoto item = new HeadPhoto();
            item.setPhotoId(photo.getPhotoId());
            item.setMainUrl(photo.getMainUrl());
            item.setHugeUrl(photo.getHugeUrl());
            item.setWidth(photo.getWidth());
            item.setHeight(photo.getHeight());

            items.add(item);
        }
        return items;
    }

    /**
     * Shows the post button again, resets the keyboard bar and hides the emoticon panel. It can
     * run before the views exist, so each view is checked.
     */
    public void hideCommentInput() {
        isEditingComment = false;

        if (fabPostFeed != null) {
            fabPostFeed.setVisibility(View.VISIBLE);
        }
        if (ekBar != null) {
            ekBar.reset();
            emoticonBarLayout.setVisibility(View.GONE);
        }
    }

    @SuppressLint("RestrictedApi")
    public void showCommentInput() {
        sendButton.setClickable(true);
        isEditingComment = true;

        emoticonBarLayout.setVisibility(View.VISIBLE);

        if (fabPostFeed != null) {
            fabPostFeed.setVisibility(View.GONE);
        }

        EmoticonsKeyboardUtils.openSoftKeyboard(commentEditText);
    }

    /**
     * Stores the feed position for onTextDone, measures the row, and scrolls so that row sits at
     * the computed pixel offset from the top. The +2 shift matches the one used in
     * measureCommentOffset.
     */
    public void scrollToFeed(ScrollTarget target) {
        currentFeedPosition = target.feedPosition;
        measureCommentOffset(target);
        int offset = computeScrollOffset(target);
        if (layoutManager != null && target != null) {
            layoutManager.scrollToPositionWithOffset(target.feedPosition + 2, offset);
        }
    }

    /**
     * offset = screen height − keyboard height − measured row height − emoticon bar height (50dp
     * when it has no height yet) − 67.5dp; replies add the measured comment distance. For example,
     * 1920 − 700 − 400 − 150 − 202 = 468, if dip2px gives 150 and 202.
     */
    private int computeScrollOffset(ScrollTarget target) {
        int listviewOffset = 0;
        if (target == null) {
            return listviewOffset;
        }

        int commentHeight = DensityUtil.dip2px(67.5f);

        int virtualRecoderHeight = emoticonBarLayout.getHeight();

        int inflateBarMaxHeight = virtualRecoderHeight > 0 ? virtualRecoderHeight : DensityUtil.dip2px(50);

        listviewOffset = DensityUtil.getScreenHeight()
                - (ekBar.mSoftKeyboardHeight) - headerHeight - inflateBarMaxHeight - commentHeight;

        if (target.commentType == ScrollTarget.CommentType.REPLY) {
            listviewOffset += this.commentHeight;
        }

        Log.i(TAG, "listviewOffset : " + listviewOffset);

        return listviewOffset;
    }

    /**
     * Finds the row as a child of the layout manager: feedPosition 5 with first visible position 4
     * reads child 3. When that row is off screen, only an estimate is set: commentPosition × 20dp,
     * so 3 gives 180px at 3× density.
     */
    private void measureCommentOffset(ScrollTarget target) {
        if (target != null) {
            int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            View view = layoutManager.getChildAt(target.feedPosition + 2 - firstVisiblePosition);
            if (view == null) {
                commentHeight = target.commentPosition * DensityUtil.dip2px(10 + 10);
                return;
            }
            headerHeight = view.getHeight();

            if (target.commentType == ScrollTarget.CommentType.REPLY) {
                CommentListView lv = (CommentListView) view.findViewById(R.id.timeline_comments_listview);
                if (lv != null) {
                    View commentView = lv.getChildAt(target.commentPosition);

                    // For a reply, sums the gap between each view's bottom and its parent's height
                    // while walking up from the comment to the feed row. This gives the distance
                    // from the comment to the row's bottom.
                    if (commentView != null) {
                        commentHeight = 0;
                        while (true) {
                            int commentViewBottom = commentView.getBottom();
                            View responseCommentView = (View) commentView.getParent();
                            if (responseCommentView != null) {
                                commentHeight += (responseCommentView.getHeight() - commentViewBottom);
                            }

                            commentView = responseCommentView;
                            if (commentView == null || commentView == view) {
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    public TimelineItems getFeedAdapterData() {
        return feedAdapterData;
    }

    public TimelineAdapter getFeedAdapter() {
        return feedAdapter;
    }

    /** The bound service that posts this timeline's feeds and keeps the failed ones for resending. */
    public TimelineFeedUploadService getTimelineFeedService() {
        return feedUploadService;
    }

    /** A failed row whose task was resent or deleted shows as posting again. */
    public void refreshTaskList() {
        for (int i = 0; i < feedAdapterData.getCount(); i++) {
            BaseItem item = feedAdapterData.getItem(i);
            if (item.getPostStatus() == 4 && TimelineFeedUploadService.getTaskId(item.getClientId()) == 0) {
                item.setPostStatus(0);
            }
        }
        notifyFeedDataChanged();
    }

    /** The list is empty: says there are no moments. */
    public void showListDefaultBackground() {
        ResourceUtil.showMsg(R.string.str_no_timeline_feeds);
    }

    /**
     * Only writes the text when the list is empty, so the overlay never covers existing rows.
     */
    public void showLoadingText(int resId) {
        if (feedAdapterData.getCount() == 0) {
            emptyTv.setText(resId);
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onFeedUploadSucceeded(String uuid, long feedId, Date createTime) {
        addUploadedFeed(uuid, feedId, createTime);
    }

    @Override
    public void onFeedUploadFailed(String uuid, int failedReason) {
        markFeedFailed(uuid);
        if (failedReason == 4) {
            ResourceUtil.showMsg(R.string.str_timeline_upload_failed_photo_not_exist);
        }
    }

    @Override
    public void onProgress(double progress) {
        getActivity().runOnUiThread(() -> {
            if (null != pbVideoUploading) {
                if (pbVideoUploading.getVisibility() != View.VISIBLE) {
                    pbVideoUploading.setVisibility(View.VISIBLE);
                }
                pbVideoUploading.setProgress((int) progress);
            }
        });
    }

    @Override
    public void onUploadSucceeded(String uuid, long feedId, Date createTime) {
        if (null != pbVideoUploading) {
            pbVideoUploading.setVisibility(View.GONE);
        }
        addUploadedFeed(uuid, feedId, createTime);
    }

    @Override
    public void onUploadFailed(String uuid, int failedReason) {
        if (null != pbVideoUploading) {
            pbVideoUploading.setVisibility(View.GONE);
        }
        markFeedFailed(uuid);
    }

    /**
     * The time text uses mode 2 of DateUtil in the client time zone. The row is matched by upload
     * uuid and gets the server feed id. The notify is posted to the main looper, so it runs on the
     * UI thread whatever thread calls this.
     */
    private void addUploadedFeed(String uuid, long feedId, Date createTime) {
        if (feedAdapterData != null) {
            String timeDesc = DateUtil.formatTime(createTime, 2, TimeZoneUtil.getClientTimeZone());
            feedAdapterData.markUploaded(uuid, feedId, createTime, timeDesc);
            feedAdapterData.setUploadSucceeded(uuid, true);
            if (mainHandler != null) {
                mainHandler.post(() -> notifyFeedDataChanged());

            }
        }
    }

    private void markFeedFailed(String uuid) {
        if (feedAdapterData != null) {
            feedAdapterData.setPostStatus(uuid, 4);

            if (mainHandler != null) {
                mainHandler.post(() -> notifyFeedDataChanged());

            }
        }
    }

    @Override
    public void onUpdatePhotoSuccess(int photoType, HeadPhoto item) {
        HeadPhotoCache.getInstance().setPhoto(photoType, item);

        reloadBanner();

        ResourceUtil.showMsg(R.string.str_timeline_change_cover_succeed);
    }

    @Override
    public void onUpdatePhotoFailed(int photoType) {
        ResourceUtil.showMsg(R.string.str_timeline_change_cover_failed);
    }

    @Override
    public void onDeletePhotoSuccess(int photoType) {
        HeadPhotoCache.getInstance().setPhoto(photoType, new HeadPhoto());

        reloadBanner();

        ResourceUtil.showMsg(R.string.str_timeline_change_cover_succeed);
    }

    @Override
    public void onDeletePhotoFailed(int photoType) {
        ResourceUtil.showMsg(R.string.str_timeline_change_cover_failed);
    }

    @Override
    public void onStateChanged(int state) {
    }


    @Override
    public void onTextDone(final String text) {
        TimeLineDataManager timeLineDataManager = new TimeLineDataManager();
        final int position = currentFeedPosition;
        final TimelineItems.BaseItem item = feedAdapter.getItem(position);
        timeLineDataManager.addFeedComment(item.getFeedId(), text, new TimeLineDataFlushListener() {
            @Override
            public void receive(int code, Object object) {
                handleReceive(code, (AddNewCommentReceive) object);
            }

            private void handleReceive(int code, AddNewCommentReceive receive) {
                ekBar.setSendSucceed(true);

                if (code == 1) {
                    hideCommentInput();

                    // 评论数和已经评论标志
                    item.setCommentCount(item.getCommentCount() + 1);
                    item.setCommented(true);
                    feedAdapter.notifyDataSetChanged();
                    // 清空输入框
                    ekBar.setChatEditTextEmpty();

                } else {
                    TimeLineDataManager.handleError(code, receive, R.string.str_timeline_comment_send_faild, getActivity(), "addFeedComment");
                }

            }

        });
    }

    /**
     * lastUserId starts at 0, so the first resume with a logged-in user shows the default banner.
     * A changed uid also empties the list when the timeline mode is 0.
     */
    private void checkUserChanged() {
        long currentUserId = UserManager.getInstance().getUid();
        if (lastUserId != currentUserId) {
            showDefaultBanner();
            AppSettings appSettings = AppSettings.getInstance();
            if (appSettings.getTimelineMode() == 0) {
                if (feedAdapterData != null) {
                    feedAdapterData.clear();
                    notifyFeedDataChanged();
                }
            }
        }

        lastUserId = currentUserId;
    }

    @Override
    public void onBeforeLoad() {
    }

    @Override
    public void chooseItem(int position, Object tag, int mode) {
        AppSettings.getInstance().setCoverChooserShown(true);

        if (position == 1) {
            List<HeadPhoto> items = HeadPhotoCache.getInstance().getPhotos();
            if (items != null && items.size() != 0) {
                ArrayList<GalleryItem> galleryItems = new ArrayList<>();
                for (HeadPhoto item : items) {
                    String url;
                    // Prefers a non-blank huge URL, otherwise the photo URL; items with neither
                    // are left out of the viewer.
                    if (item.getHugeUrl() != null && !"".equalsIgnoreCase(item.getHugeUrl().trim())) {
                        url = item.getHugeUrl();
                    } else {
                        url = item.getPhotoUrl();
                    }

                    if (url != null && !"".equalsIgnoreCase(url)) {
                        GalleryPhoto photo = new GalleryPhoto();
                        photo.setUrl(url);
                        photo.setWidth(item.getWidth());
                        photo.setHeight(item.getHeight());
                        photo.setThumbUrl(url);
                        photo.setPhotoId(item.getPhotoId());
                        GalleryItem galleryItem = new GalleryItem(photo);
                        galleryItems.add(galleryItem);
                    }
                }

                // When no cover has a URL, one entry per cover is still built with null URLs, so
                // the viewer always receives as many items as there are covers.
                if (galleryItems.size() == 0) {
                    for (HeadPhoto item : items) {
                        GalleryPhoto photo = new GalleryPhoto();
                        photo.setUrl(null);
                        photo.setWidth(item.getWidth());
                        photo.setHeight(item.getHeight());
                        photo.setThumbUrl(null);
                        photo.setPhotoId(item.getPhotoId());
                        GalleryItem galleryItem = new GalleryItem(photo);
                        galleryItems.add(galleryItem);
                    }
                }

                Intent intent = new Intent(getActivity(), BaseImagePageIndicatorActivity.class);
                // The items travel through CacheManager under "timeline_gallery_cache", not in the
                // intent; a serialization error stores null.
                CacheManager.getInstance().putCache("timeline_gallery_cache", serializeGalleryCache(galleryItems));
                intent.putExtra("indicator_position", 0);
                intent.putExtra("need_indicator", false);
                intent.putExtra("need_count_info", true);
                intent.putExtra("need_comments", false);
                intent.putExtra("platform", 2);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_transition_zoom_in, R.anim.activity_transition_none);
            }
        } else {
            AppSettings.getInstance().setHeadPhotoEditing(true);
            Intent intent = new Intent(getActivity(), TimelineHeadPhotoActivity.class);
            startActivityForResult(intent, 605);
        }
    }

    private String serializeGalleryCache(ArrayList<GalleryItem> items) {
        String str = null;
        try {
            str = GalleryCacheSerializer.serialize(items);
        } catch (IOException ex) {
            Log.e(TAG, "", ex);
        }

        return str;
    }

    @Override
    public void onDestroyView() {
        // Releases the ButterKnife views, which become unusable after this.
        super.onDestroyView();
        unbinder.unbind();
    }

    public void stopBanner() {
        if (bannerAdapter != null) {
            bannerAdapter.stopBanner();
        }
    }


    /**
     * 插入qq的表情
     */
    private void insertQqEmotion(String code) {
        // Converts the code with EmoticonParser before inserting it, then logs the click with the
        // original code.
        insertEmoji(EmoticonParser.toEmojiText(code));
        FlurryUtil.logEvent("event_click_qq_emotion_item", "param_click_qq_emotion_item", code);
    }


    /**
     * 插入emoji的表情
     */
    private void insertEmoji(String code) {
        // A negative selection end (no cursor) inserts at 0, and the cursor is moved after the
        // inserted text: inserting 2 chars at 5 puts it at 7.
        int index = commentEditText.getSelectionEnd();
        if (index < 0) {
            index = 0;
        }

        commentEditText.getText().insert(index, code);
        commentEditText.setSelection(index + code.length());
    }

    /**
     * 插入自定义表情
     */
    private void insertMarkEmotion(String code) {
        // Inserts the text as it is at the selection end and logs the click; the cursor position
        // is not moved.
        int index = commentEditText.getSelectionEnd();
        commentEditText.getText().insert(index, code);
        FlurryUtil.logEvent("event_click_mark_emotion_item", "param_click_mark_emotion_item", code);
    }

    private void deleteEmoticon() {
        SimpleCommonUtils.delClick(commentEditText);
    }

    /**
     * The delete key of either page set removes text through SimpleCommonUtils.delClick. A null
     * item is ignored. Emoji items take EmojiBean.emoji, and kaomoji items take the entity
     * content.
     */
    private EmoticonClickListener emoticonClickListener = new EmoticonClickListener() {

        @Override
        public void onEmoticonClick(Object o, int actionType, boolean isDelBtn) {

            if (isDelBtn) {
                if (actionType == Constants.EMOTICON_CLICK_EMOJI) {
                    deleteEmoticon();
                } else if (actionType == Constants.EMOTICON_CLICK_KAOMOJI) {
                    deleteEmoticon();
                }
            } else {
                if (o == null) {
                    return;
                }
                //插入表情
                if (actionType == Constants.EMOTICON_CLICK_EMOJI) {
                    String content = null;
                    if (o instanceof EmojiBean) {
                        content = ((EmojiBean) o).emoji;
                    }
                    insertQqEmotion(content);
                } else if (actionType == Constants.EMOTICON_CLICK_KAOMOJI) {
                    String content = null;
                    if (o instanceof EmoticonEntity) {
                        content = ((EmoticonEntity) o).getContent();
                    }
                    insertMarkEmotion(content);
                }
            }
        }
    };

}
