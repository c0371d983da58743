/*
 * Lets the user compose a timeline post that completes a love task: text of up to 800 characters,
 * either a grid of photos or one video, and an optional place. The draft text and media are
 * written to InputCacheManager on every change and restored in onCreate, so an unfinished post
 * survives leaving the screen. On Complete the content is validated and a non-cancelable progress
 * dialog is shown. Photos are then compressed, usually re-encoded as HEIF, and uploaded; a video
 * is uploaded through VideoUploader. After the upload the feed is posted through ApiClient and a
 * love-task completion request is sent. The shared postMode field (4 photos, 7 video) steers
 * validation, the upload path and which media view is visible, and a gray-config response sets
 * enableCompression, which picks the photo encoding path.
 */
package com.talvotro.welove.timeline;

import android.Manifest;
import android.app.Activity;
import android.app.SharedElementCallback;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.talvimex.lib.heif.HEIFUtils;
import com.talvimex.lib.heif.HeifNative;
import com.talvimex.lib.heif.HeifSize;
import com.tencent.mars.xlog.Log;
import com.talvotro.lib.analytics.Analytics;
import com.talvotro.lib.gallery.GalleryLauncher;
import com.talvotro.lib.gallery.GalleryManager;
import com.talvotro.lib.gallery.model.GalleryItem;
import com.talvotro.videolib.videoeditor.ui.activity.VideoEditActivity;
import com.talvotro.videolib.videoeditor.util.VideoFileUtil;
import com.talvotro.welove.R;
import com.talvotro.welove.album.GalleryListener;
import com.talvotro.welove.api.ApiError;
import com.talvotro.welove.network.ApiResponse;
import com.talvotro.welove.chat.model.ImageInfo;
import com.talvotro.welove.chat.model.ImageStatistic;
import com.talvotro.welove.config.ApiConfigHolder;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
import com.talvotro.welove.media.upload.FileUploader;
import com.talvotro.welove.media.upload.ImageUploadCallback;
import com.talvotro.welove.media.upload.QiniuUploadConfig;
import com.talvotro.welove.model.receive.feeds.Extension;
import com.talvotro.welove.model.receive.timeline.TimelineFeed;
import com.talvotro.welove.model.receive.timeline.TimelinePhoto;
import com.talvotro.welove.model.receive.timeline.TimelinePlace;
import com.talvotro.welove.model.receive.timeline.TimelinePostFeedReceive;
import com.talvotro.welove.model.receive.video.UploadConfigWrapper;
import com.talvotro.welove.model.receive.video.UploadVideoResult;
import com.talvotro.welove.model.receive.video.VideoBean;
import com.talvotro.welove.model.send.timeline.TimelinePostFeedSend;
import com.talvotro.welove.network.ApiClient;
import com.talvotro.welove.notification.NotificationHelper;
import com.talvotro.welove.pair.EmojiParser;
import com.talvotro.welove.pair.FeedClientIdGenerator;
import com.talvotro.welove.prefs.AppPreferences;
import com.talvotro.welove.session.SessionManager;
import com.talvotro.welove.rxapi.analyst.model.ApiGrayResult;
import com.talvotro.welove.rxapi.analyst.request.ApiGrayRequest;
import com.talvotro.welove.rxapi.loveTask.LoveTaskCompleteReq;
import com.talvotro.welove.rxnetwork.base.manager.RequestManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.result.CommonResult;
import com.talvotro.welove.screenlock.ScreenLockManager;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.timeline.feedqueue.TimelineFeedUploadService;
import com.talvotro.welove.timeline.gallery.model.GalleryImage;
import com.talvotro.welove.timeline.v2.ui.TimelineUploadDialog;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.ImageCompressor;
import com.talvotro.welove.tools.ImageUtil;
import com.talvotro.welove.tools.InputCacheManager;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.tools.UriUtil;
import com.talvotro.welove.tools.WeloveStringUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.tools.permission.PermissionManager;
import com.talvotro.welove.videoeditor.upload.TimelineVideoFeedUploadService;
import com.talvotro.welove.videoeditor.upload.VideoUploader;
import com.talvotro.welove.views.dialog.HelpDialogFragment;
import com.talvotro.welove.views.flexibleinputbar.XhsEmoticonsKeyBoard;
import com.talvotro.welove.views.flexibleinputbar.data.EmoticonEntity;
import com.talvotro.welove.views.flexibleinputbar.interfaces.EmoticonClickListener;
import com.talvotro.welove.views.flexibleinputbar.welove.Constants;
import com.talvotro.welove.views.flexibleinputbar.welove.emoji.EmojiBean;
import com.talvotro.welove.views.flexibleinputbar.widget.XhsEmoticonsKeyBoardNew;
import com.talvotro.welove.views.home.ChatEditText;
import com.zhihu.matisse.Matisse;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Both upload-listener interfaces are implemented by the empty callbacks near the end of the
 * class; progress and results for this screen come from the callbacks passed directly to
 * FileUploader, ApiClient and VideoUploader.
 */
public class LoveTaskPostActivity extends ScreenLockBaseActivity implements TimelineFeedUploadService.UploadListener, TimelineVideoFeedUploadService.VideoUploadListener {
    static final String TAG = LoveTaskPostActivity.class.getSimpleName();

    /**
     * Read once in onCreate: the tips text fills the tips panel, which is hidden when the text is
     * empty, and the content text becomes the title.
     */
    public static String EXTRA_TIPS = "tips";
    public static String EXTRA_CONTENT = "content";
    /**
     * Read as a long with a default of 0. postFeed only sends the completion request for ids above
     * zero, but postVideoFeed sends it with whatever value loveTaskId holds.
     */
    public static String EXTRA_TASK_ID = "taskId";
    /** The love task's id (the same extra as EXTRA_TASK_ID). */
    public static final String EXTRA_LOVE_TASK_ID = "taskId";
    /** The love task's key word, shown as the post's title (the same extra as EXTRA_CONTENT). */
    public static final String EXTRA_KEY_WORD = "content";

    /**
     * ButterKnife fills all the bound views in onCreate, so every bound view is null until
     * ButterKnife.bind has run.
     */
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_layout)
    RelativeLayout toolbarLayout;
    @BindView(R.id.feed_text)
    ChatEditText feedText;
    @BindView(R.id.feed_text_count)
    TextView feedTextCount;
    @BindView(R.id.feed_text_cardview)
    CardView feedTextCardview;
    @BindView(R.id.rv_post_image)
    RecyclerView rvPostImage;
    @BindView(R.id.iv_long_press_guide)
    ImageView ivLongPressGuide;
    @BindView(R.id.rl_long_press_guide)
    RelativeLayout rlLongPressGuide;
    @BindView(R.id.location_icon)
    ImageView locationIcon;
    @BindView(R.id.location_content)
    TextView locationContent;
    @BindView(R.id.location_btn)
    RelativeLayout locationBtn;
    @BindView(R.id.cv_location)
    CardView cvLocation;
    @BindView(R.id.ek_bar)
    XhsEmoticonsKeyBoardNew ekBar;
    @BindView(R.id.iv_post_video)
    ImageView ivPostVideo;
    @BindView(R.id.iv_play_video)
    ImageView ivPlayVideo;
    @BindView(R.id.iv_delete_photo)
    ImageView ivDeletePhoto;
    @BindView(R.id.tv_delete_photo)
    TextView tvDeletePhoto;
    @BindView(R.id.rl_delete_photo)
    RelativeLayout rlDeletePhoto;
    @BindView(R.id.cv_post_video)
    CardView cvPostVideo;
    @BindView(R.id.rl_post_video)
    RelativeLayout rlPostVideo;
    @BindView(R.id.rl_love_task_title)
    RelativeLayout rlLoveTaskTitle;
    @BindView(R.id.rl_love_task_tips)
    RelativeLayout rlLoveTaskTips;
    @BindView(R.id.tv_timeline_title)
    TextView tvTimelineTitle;
    @BindView(R.id.tv_timeline_tips)
    TextView tvTimelineTips;
    @BindView(R.id.tv_love_task_to_timeline_tips)
    TextView tvLoveTaskToTimelineTips;

    /**
     * Created by onCompleteClicked before any upload starts, because every upload and post
     * callback writes progress or errors to it. It stays non-cancelable until an error path calls
     * setCancelable(true). Progress is only ever raised, because each caller compares against
     * getProgress first.
     */
    TimelineUploadDialog uploadDialog;

    /**
     * The panel area inside the emoticon bar. The global layout listener in setupInputBar shows it
     * when the bar's top line is high on screen and hides it otherwise.
     */
    private RelativeLayout ekBarViewsLayout;

    /**
     * Backed by the same list object as photoList, so edits made through the adapter or the drag
     * callback change photoList too. A null entry stands for the "add photo" button.
     */
    private PostFeedPhotoRVAdapter photoAdapter;

    /**
     * Filled by handleLocationResult. hasPlace decides whether buildPhotoFeed and buildVideoFeed
     * attach it, and clearing the place only resets hasPlace, not these fields.
     */
    private TimelinePlace place = new TimelinePlace();
    private boolean hasPlace = false;

    /**
     * Shared by the adapter, PhotoDragCallback, confirmExit and validateContent. Because the
     * add-button entry is counted, those checks treat a size above 1 as "has at least one photo".
     */
    private ArrayList<GalleryImage> photoList;

    /**
     * Set by extractVideoFrame and null whenever no video is attached; onVideoDeleted and
     * resetDraft clear it. A non-null value is what confirmExit and validateContent take as "a
     * video exists".
     */
    private UploadConfigWrapper videoConfig;

    // 4: photo mode, 7: video mode
    private int postMode = 4;

    /**
     * The last on-screen Y of the keyboard's top line. The layout listener acts only when this
     * value changes, so repeated layout passes at the same position do not restart the location
     * card's fade-in.
     */
    private int keyboardTop = 0;

    long loveTaskId;
    /**
     * Set at the end of onCreate and used by the completion callbacks to report how many whole
     * seconds passed between opening the screen and completing the task.
     */
    long startTimeMillis;

    /**
     * Starts as true and stays so unless the gray-config response arrives before Complete is
     * tapped and says otherwise; it picks between the HEIF path and plain compression at quality
     * level 512.
     */
    private boolean enableCompression = true;

    /**
     * Changes enableCompression only when getResult() is 1: a config value of 1 enables
     * compression and any other value disables it. A null result or a failed request leaves the
     * default in place.
     */
    private ApiSubscriber<ApiGrayResult> grayConfigCallback = new ApiSubscriber<ApiGrayResult>() {
        @Override
        public void onNext(ApiGrayResult apiGrayResult) {
            handleGrayResult(apiGrayResult);
        }

        public void handleGrayResult(ApiGrayResult apiGrayResult) {
            Log.e(TAG, "apiGrayResult: " + apiGrayResult);
            if (null != apiGrayResult) {
                if (apiGrayResult.getResult() == 1) {
                    enableCompression = apiGrayResult.getConfig() == 1;
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            e.printStackTrace();
        }
    };

    /**
     * The order matters. Views are bound before setupToolbar, initPhotoList and setupInputBar
     * touch them, and initPhotoList may restore a cached video or photos, which needs the adapter
     * and views ready. The start time is taken last, after all setup.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.timeline_post_love_task);
        ButterKnife.bind(this);
        setupToolbar();
        initPhotoList();
        setupInputBar();
        requestPermissions();

        loveTaskId = getIntent().getLongExtra(EXTRA_TASK_ID, 0);
        String tips = getIntent().getStringExtra(EXTRA_TIPS);
        String content = getIntent().getStringExtra(EXTRA_CONTENT);

        // When returning from the photo previewer, the shared-element exit transition is pointed
        // at the grid cell that is selected now. The +1 skips the add-button item at adapter
        // position 0, matching the position - 1 used when the preview was opened; for example,
        // preview index 2 maps to adapter position 3. The mapping is skipped when the grid is
        // hidden in video mode or the holder is off screen.
        setExitSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                super.onMapSharedElements(names, sharedElements);

                if (rvPostImage.getVisibility() == View.VISIBLE) {
                    RecyclerView.ViewHolder selectedViewHolder = rvPostImage.findViewHolderForAdapterPosition(GalleryManager.currentPosition + 1);
                    if (selectedViewHolder != null) {
                        sharedElements.put(names.get(0), selectedViewHolder.itemView.findViewById(R.id.iv_photo_item));
                    }
                }
            }
        });

        tvTimelineTitle.setText(content);
        // Two leading tabs indent the first line of the tips paragraph.
        tvTimelineTips.setText("\t\t" + tips);

        if (!TextUtils.isEmpty(tips)) {
            rlLoveTaskTips.setVisibility(View.VISIBLE);
        } else {
            rlLoveTaskTips.setVisibility(View.GONE);
        }

        // The response arrives asynchronously, so a post started before it arrives uses the
        // default enableCompression value.
        requestGrayConfig();

        startTimeMillis = System.currentTimeMillis();
    }

    /**
     * Gray type 2 is the config queried here; grayConfigCallback handles the answer.
     */
    private void requestGrayConfig() {
        ApiGrayRequest apiGrayRequest = new ApiGrayRequest(grayConfigCallback, this);
        apiGrayRequest.setGrayType(2);
        RequestManager.getInstance().execute(apiGrayRequest);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The emoticon bar is tied to feedText rather than to its own input, so its own chat field is
     * hidden (INVISIBLE keeps its layout space) and its send button is removed. Emoticon taps are
     * routed to emoticonListener.
     */
    private void setupInputBar() {
        feedText.setImeOptions(EditorInfo.IME_ACTION_NONE);
        ekBar.setEdit(feedText);

        final ChatEditText chatEditText = ekBar.findViewById(R.id.et_chat);
        final TextView sendBtn = ekBar.findViewById(R.id.btn_send);
        sendBtn.setVisibility(View.GONE);

        ekBarViewsLayout = ekBar.findViewById(R.id.ek_bar_views_layout);
        ekBarViewsLayout.setVisibility(View.GONE);
        chatEditText.setVisibility(View.INVISIBLE);
        ekBar.initEmotionView(emoticonListener);

        // A 200 ms fade-in for the location card. The card is made visible when the animation
        // starts, so it does not appear before the fade begins.
        final AlphaAnimation alphaAnimationIn = new AlphaAnimation(0, 1.0f);
        alphaAnimationIn.setDuration(200);

        // 设置动画监听
        alphaAnimationIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                cvLocation.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
        }
        });

        final View upLine = ekBar.findViewById(R.id.keyboard_up_line);

        final WindowManager windowManager = (WindowManager) ekBar.getContext().getSystemService(Context.WINDOW_SERVICE);

        final int screenHeight = windowManager.getDefaultDisplay().getHeight();
        // Measures how far the keyboard's top line sits from the bottom of the screen. Below 300
        // px the bar is collapsed, so the panel is hidden and the location card fades back in;
        // otherwise the panel is shown and the location card is hidden. For example, on a 2000 px
        // screen a line at 1800 gives 200 (collapsed), and a line at 1100 gives 900 (open).
        upLine.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] pos = new int[2];

                upLine.getLocationOnScreen(pos);

                if (keyboardTop != pos[1]) {
                    final int distance = screenHeight - pos[1];

                    if (distance < 300) {
                        ekBarViewsLayout.setVisibility(View.GONE);
                        cvLocation.startAnimation(alphaAnimationIn);
                    } else {
                        ekBarViewsLayout.setVisibility(View.VISIBLE);
                        cvLocation.setVisibility(View.GONE);
                    }

                    keyboardTop = pos[1];
                }
            }
        });
    }

    /**
     * Asks for storage, camera and location permissions together under request code 21, which
     * onRequestPermissionsResult matches.
     */
    private void requestPermissions() {
        PermissionManager.checkPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 21, this);
    }

    /**
     * For code 21 a full grant needs no action and any denial shows the missing-permission dialog;
     * in both cases the skip-next-lock flag is set. Other request codes go to the base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 21) {
            if (PermissionManager.hasAllPermissionsGranted(grantResults)) {
            } else {
                PermissionManager.showMissingPermissionDialog(permissions, this);
            }
            ScreenLockManager.getInstance().setSkipNextLock(true);
        }  else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Both listeners are wired only when the toolbar view was bound; the right-hand text is
     * relabelled as the Complete action.
     */
    private void setupToolbar() {
        if (toolbar != null) {
            tvTitle.setText(R.string.post_timeline_title);

            rlBack.setOnClickListener((view) -> {
                onBackClicked(view);
            });

            tvRight.setText(R.string.complete);
            tvRight.setOnClickListener((view) -> {
                onCompleteClicked(view);
            });
        }
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * The dialog must exist before either upload begins, because their callbacks write into it
     * without always checking for null. postMode decides between the video and photo paths; an
     * invalid draft shows a prompt and starts nothing.
     */
    private void onCompleteClicked(View view) {
        if (validateContent()) {
                uploadDialog = new TimelineUploadDialog();
                uploadDialog.setCancelable(false);
                uploadDialog.show(getSupportFragmentManager(), "timelineUploadDialog");

            if (postMode == 7) {
                uploadVideo();
            } else {
                uploadPhotos();
            }
        }
    }

    /**
     * A fresh feed is built for each attempt, so retrying after an error gets a new client id.
     */
    private void uploadPhotos() {
        logDebug("start service....");
        uploadPhotosAndPost(buildPhotoFeed());
    }

    /**
     * videoConfig may be null here; postVideoFeed checks for that and shows its own error in the
     * dialog.
     */
    private void uploadVideo() {
        logDebug("start video upload service....");
        TimelineFeed timelineFeed = buildVideoFeed();
        postVideoFeed(videoConfig, timelineFeed);
    }

    /**
     * Result codes by request: 700 comes from VideoEditActivity, opened in openVideoEditor; 703
     * carries photos to remove; 704 comes from the map screen opened by location_btn; 705 reports
     * whether the previewed video was deleted; 706 returns a single pick; 23 is the multi-picker
     * result.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 700) {
            // A video path switches the screen to video mode. Otherwise the mode comes from the
            // extra (default 4), and photos come from a path list or, failing that, from a single
            // path.
            if (resultCode == Activity.RESULT_OK && intent != null) {
                String videoPath = intent.getStringExtra("intent_video_select");
                if (!TextUtils.isEmpty(videoPath)) {
                    postMode = 7;
                    rvPostImage.setVisibility(View.GONE);
                    cvPostVideo.setVisibility(View.VISIBLE);

                    extractVideoFrame(videoPath);
                } else {
                    postMode = intent.getIntExtra("intent_select_mode", 4);

                    List<String> pathList = (List<String>) intent.getSerializableExtra("intent_img_list_select");
                    if (pathList != null) {
                        addPhotos(pathList);
                    } else {
                        String imgPath = intent.getStringExtra("intent_img_path");
                        if (!TextUtils.isEmpty(imgPath)) {
                            ArrayList<String> imgPathList = new ArrayList<>();
                            imgPathList.add(imgPath);
                            addPhotos(imgPathList);
                        }
                    }
                }
            }
        } else if (requestCode == 703) {
            if (resultCode == Activity.RESULT_OK) {
                // Assumes a non-null intent whenever the result is OK.
                ArrayList<GalleryImage> imageList = (ArrayList<GalleryImage>) intent.getSerializableExtra("deleteList");
                removeDeletedPhotos(imageList);
            }
        } else if (requestCode == 704) {
            handleLocationResult(resultCode, intent);
        } else if (requestCode == 705) {
            // Only the boolean flag is read; the result code is ignored for this request.
            if (intent != null) {
                boolean deleted = intent.getBooleanExtra("video_delete", false);
                onVideoDeleted(deleted);
            }
        } else if (requestCode == 706) {
            if (resultCode == Activity.RESULT_OK) {
                handlePickResult(intent);
            }
        } else if (requestCode == 23) {
            if (resultCode == Activity.RESULT_OK) {
                handleMatisseResult(intent);
            }
        }
    }

    /**
     * Returns null when originPath does not exist. Otherwise the extension of compressPath is
     * replaced with "heic" to name the target (for example /cache/a.jpg becomes /cache/a.heic) and
     * compressPath is encoded to it. When encoding succeeds and the file exists, a size comparison
     * is logged and the HEIF file is returned. When compressPath is empty or encoding fails, a
     * File for compressPath is returned, and it may not exist. choosePhotoPath checks existence
     * afterwards, so callers never upload a missing file from here.
     */
    private File encodeToHeif(String originPath, final String compressPath) {
        File compressedImageFile = new File(originPath);

        if (compressedImageFile.exists()) {
            File imageFileAfterEncode = null;

            if (!TextUtils.isEmpty(compressPath)) {
                String newImagePath = compressPath.replace(
                        MimeTypeMap.getFileExtensionFromUrl(compressPath), "heic");
                WeloveLog.debug(String.format("srcImagePath: %s , replacedSrcImagePath: %s", compressPath, newImagePath));

                boolean encodeToHeifSuccess = false;

                try {
                    // Encoder exceptions are swallowed, which leaves encodeToHeifSuccess false and
                    // sends control to the fallback branch.
                    encodeToHeifSuccess = HEIFUtils.encodeImageToHEIF(compressPath, newImagePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (encodeToHeifSuccess) {
                    imageFileAfterEncode = new File(newImagePath);
                    if (imageFileAfterEncode.exists()) {
                        try {
                            ImageStatistic imageStatistic = new ImageStatistic();
                            File file = new File(compressPath);
                            // heifSize holds the dimensions of the file at originPath, and
                            // originSize holds those of the compressed file. The HEIF entry reuses
                            // the compressed dimensions because the HEIF output is never decoded
                            // here.
                            Point heifSize = readImageSize(compressedImageFile.getPath());
                            Point originSize = readImageSize(compressPath);
                            ImageInfo originInfo = buildOriginalInfo(compressedImageFile, heifSize);
                            ImageInfo downscaleInfo = buildDownscaleInfo(file, originSize);
                            ImageInfo heifInfo = buildHeifInfo(imageFileAfterEncode, originSize);
                            imageStatistic.setOriginal(originInfo);
                            imageStatistic.setBitmapDownScale(downscaleInfo);
                            imageStatistic.setHeif(heifInfo);
                            // Statistics failures only change the logged event; they do not change
                            // the returned file.
                            Analytics.logDetailEvent("app", "photo_upload", "chat", "heif_compare", imageStatistic.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                            Analytics.logDetailEvent("app", "photo_upload", "chat", "heif_compare", "get_info_failed");
                        }
                    }

                } else {
                    imageFileAfterEncode = new File(compressPath);
                    Analytics.logDetailEvent("app", "photo_upload", "chat", "heif_encode_result", String.valueOf(false));
                }

            } else {
                imageFileAfterEncode = new File(compressPath);
                Analytics.logDetailEvent("app", "photo_upload", "chat", "heif_encode_result", String.valueOf(false));
            }
            return imageFileAfterEncode;
        }

        return null;

    }

    private ImageInfo buildHeifInfo(File heifFile, Point originSize) {
        ImageInfo imageInfo = new ImageInfo();
        imageInfo.setName(heifFile.getName());
        imageInfo.setSize(heifFile.length());
        imageInfo.setWidth(originSize.x);
        imageInfo.setHeight(originSize.y);
        return imageInfo;
    }

    private ImageInfo buildDownscaleInfo(File file, Point originSize) {
        ImageInfo imageInfo = new ImageInfo();
        imageInfo.setName(file.getName());
        imageInfo.setSize(file.length());
        imageInfo.setWidth(originSize.x);
        imageInfo.setHeight(originSize.y);
        return imageInfo;
    }

    private ImageInfo buildOriginalInfo(File compressedImageFile, Point heifSize) {
        ImageInfo originalImageInfo = new ImageInfo();
        originalImageInfo.setWidth(heifSize.x);
        originalImageInfo.setHeight(heifSize.y);
        originalImageInfo.setName(compressedImageFile.getName());
        originalImageInfo.setSize(compressedImageFile.length());
        return originalImageInfo;
    }

    /**
     * Decodes only the header, so no pixel memory is allocated. For a file BitmapFactory cannot
     * read, the returned point holds -1 for both dimensions.
     */
    private Point readImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        Point pt = new Point();
        pt.x = options.outWidth;
        pt.y = options.outHeight;
        return pt;
    }

    /**
     * Each photo becomes a one-shot Observable that prepares the file (compress, maybe
     * HEIF-encode) and uploads it. flatMap merges them, so results can arrive in any order and the
     * first error ends the whole stream. Preparation runs on the io scheduler, and subscribers are
     * called on the main thread. The feed is posted once every photo has come back successfully;
     * with no photos it is posted at once.
     */
    private void uploadPhotosAndPost(final TimelineFeed timelineFeed) {
        if (timelineFeed.getPhotos() != null && timelineFeed.getPhotos().size() > 0) {
            final long startTimeMillis = System.currentTimeMillis();

            // A one-element array serves as a mutable counter that the anonymous classes can
            // capture. Only onNext changes it, on the main thread, and the progress callbacks read
            // it to work out the overall percentage.
            final int[] uploadPhotoCount = {0};

            Observable<TimelinePhoto> observable = Observable.from(timelineFeed.getPhotos()).flatMap(new Func1<TimelinePhoto, Observable<TimelinePhoto>>() {
                @Override
                public Observable<TimelinePhoto> call(final TimelinePhoto photo) {
                    return Observable.create(new Observable.OnSubscribe<TimelinePhoto>() {
                        @Override
                        public void call(final Subscriber<? super TimelinePhoto> subscriber) {
                            uploadPhoto(photo, uploadPhotoCount, timelineFeed, subscriber);
                        }

                        private void uploadPhoto(final TimelinePhoto photo,final int[] uploadPhotoCount, final TimelineFeed timelineFeed,
                                                 final Subscriber<? super TimelinePhoto> subscriber) {
                            String imagePath = photo.getLocalPath();
                            logDebug("upload file: " + " position: " + photo.getPosition() + " ,localPath:" + imagePath);

                            String compressedPath;
                            // GIFs are uploaded as they are: the null compressed path makes the
                            // existence check below fall back to the original file.
                            if (imagePath.toLowerCase().endsWith(".gif")) {
                                compressedPath = null;

                            } else {
                                File compressedFile;
                                // Default path: compress at quality level 1024, then HEIF-encode
                                // the result; if no encoded file exists, choosePhotoPath
                                // compresses again at 512.
                                if (enableCompression && !imagePath.toLowerCase().endsWith(".heic")) {
                                    compressedPath = compressImage2(imagePath, 1024);
                                    compressedFile = encodeToHeif(imagePath, compressedPath);
                                    compressedPath = choosePhotoPath(imagePath, compressedFile);
                                } else {
                                    // A HEIF source is first decoded to a temporary JPEG. That
                                    // JPEG only serves as the existence and statistics input for
                                    // encodeToHeif, while the compressed copy of the source is
                                    // what gets encoded; the temporary JPEG is deleted afterwards.
                                    // Any failure falls back to plain 512 compression of the
                                    // source.
                                    if (imagePath.toLowerCase().endsWith(".heic")) {
                                        try {
                                            String jpegImage = convertHeifToJpeg(imagePath);
                                            compressedPath = compressImage2(imagePath, 1024);
                                            compressedFile = encodeToHeif(jpegImage, compressedPath);
                                            new File(jpegImage).delete();
                                            compressedPath = choosePhotoPath(imagePath, compressedFile);
                                            Analytics.logDetailEvent("app", "photo_upload", "chat", "heif_encode_result", String.valueOf(10001));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            compressedPath = compressImage2(imagePath, 512);
                                            Analytics.logDetailEvent("app", "photo_upload", "chat", "heif_encode_result", String.valueOf(10000));
                                        }
                                    } else {
                                        // Compression is disabled for a non-HEIF file: plain 512
                                        // compression, with the output size logged, or -1 when no
                                        // file was produced.
                                        compressedPath = compressImage2(imagePath, 512);
                                        compressedFile = new File(compressedPath);
                                        try {
                                            long length = compressedFile.exists() ? compressedFile.length() : -1;
                                            Analytics.logDetailEvent("app", "photo_upload", "chat", "normal_image", String.valueOf(length));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }

                            // Final choice: the compressed file if it exists, otherwise the
                            // original if it exists, otherwise null, which fails this photo with
                            // an error.
                            if (!ImageUtil.isLocalFileExist(compressedPath)) {
                                if (!ImageUtil.isLocalFileExist(imagePath)) {
                                    WeloveLog.d("TimelinePostFeedActivity","upload photo file not exist");
                                    imagePath = null;
                                }
                            } else {
                                imagePath = compressedPath;
                            }

                            Log.e(TAG, "final uploading localPath: " + imagePath);

                            if (!TextUtils.isEmpty(imagePath)) {
                                QiniuUploadConfig uploadConfig = new QiniuUploadConfig.QiniuUploadConfigBuilder().connectTimeout(10).responseTimeout(60).build();
                                FileUploader fileUploader = new FileUploader(uploadConfig);
                                // The photo's position is passed as the index and comes back in
                                // uploadSucceed, where it is stored as the photo id. The returned
                                // size keys replace the local paths set by toTimelinePhotos.
                                fileUploader.upload(-1,
                                        null,
                                        imagePath,
                                        null,
                                        photo.getPosition(),
                                        0,
                                        "tl",
                                        new ImageUploadCallback() {
                                            @Override
                                            public void uploadSucceed(String imagePath, long index, int width, int height,
                                                                      String tinyKey, String mainKey,
                                                                      String largeKey, String hugeKey, String fileName,
                                                                      Object errorCallbackData) {
                                                photo.setPhotoId(index);
                                                photo.setWidth(width);
                                                photo.setHeight(height);
                                                photo.setHugeUrl(hugeKey);
                                                photo.setLargeUrl(largeKey);
                                                photo.setMainUrl(mainKey);
                                                photo.setTinyUrl(tinyKey);

                                                subscriber.onNext(photo);
                                                subscriber.onCompleted();
                                                Analytics.logEvent("app", "timeline_post", "upload_succeed", "");
                                            }

                                            @Override
                                            public void uploadFailed(String errMsg, Object errorCallbackData) {
                                                logDebug("upload photo " + photo.getPosition() + " (" + photo.getLocalPath() + ") failed. errMsg: " + errMsg);
                                                Analytics.logEvent("app", "timeline_post", "upload_err", errMsg);
                                                subscriber.onError(new Exception("照片上传失败"));
                                            }

                                            @Override
                                            public void progress(String imagePath, double percent, Object errorCallbackData) {
                                                if (uploadDialog != null) {
                                                    // Overall percentage is the share of finished photos
                                                    // plus the current photo's fraction of one share.
                                                    // For example, with 4 photos, 1 finished and the
                                                    // current one at 0.5, this gives 25 + 12.5 = 37.
                                                    // Because photos upload together, their callbacks
                                                    // interleave, so the dialog only takes values higher
                                                    // than the current one.
                                                    int percentInt = (int) (((double) uploadPhotoCount[0] * 1.0 / (double) timelineFeed.getPhotos().size()) * 100 + (percent * 100 / (double) timelineFeed.getPhotos().size()));
                                                    if (percentInt > uploadDialog.getProgress()) {
                                                        uploadDialog.setProgress(percentInt);
                                                    }
                                                }
                                            }
                                        },
                                        true);
                            } else {
                                subscriber.onError(new Exception("文件不存在"));
                            }
                        }
                    });
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

            observable.subscribe(new Subscriber<TimelinePhoto>() {
                @Override
                public void onCompleted() {
                    Analytics.logEvent("app", "timeline_post", "send_succeed", "send succeed");
                }

                // Any single failed photo lands here. The dialog shows the message and becomes
                // cancelable so the user can leave; nothing is posted.
                @Override
                public void onError(Throwable e) {
                    Analytics.logEvent("app", "timeline_post", "send_err", e.getMessage());
                    uploadDialog.showError("时光发送失败[" + e.getMessage() + "]");
                    uploadDialog.setCancelable(true);
                    logDebug("upload failed: " + e.getMessage());
                }

                @Override
                public void onNext(TimelinePhoto timelinePhoto) {
                    // The counter counts finished photos minus the final one. For example, with 3
                    // photos the first two results raise it to 1 and 2, and the third finds 2 not
                    // below 2 and posts the feed. The dialog message changes after each photo
                    // except the last.
                    if (uploadPhotoCount[0] < timelineFeed.getPhotos().size() - 1 ) {
                        uploadPhotoCount[0]++;
                        if (uploadDialog != null) {
                            int percent = (int) (uploadPhotoCount[0] * 1.0 / (double) timelineFeed.getPhotos().size() * 100);
                            if (percent > uploadDialog.getProgress()) {
                                uploadDialog.setProgress(percent);
                            }
                            uploadDialog.setMessage("时光发送中...");
                        }

                    } else {
                        postFeed(timelineFeed);
                        Log.e(TAG, "upload all photos cost:" + ((System.currentTimeMillis() - startTimeMillis)) + "ms");
                        Analytics.logEvent("app", "photo_upload", "tl_photos_up_cost", String.valueOf((System.currentTimeMillis() - startTimeMillis)));
                    }
                    logDebug("upload result: " + timelinePhoto.toString());
                }
            });
        } else {
            postFeed(timelineFeed);
        }
    }

    /**
     * Uses the encoded file when it exists; otherwise falls back to compressing the original at
     * 512, which may itself return a path that does not exist.
     */
    private String choosePhotoPath(String originPath, File compressedFile) {
        String photoPath;
        if (compressedFile != null && compressedFile.exists()) {
            photoPath = compressedFile.getPath();
        } else {
            photoPath = compressImage2(originPath, 512);
        }
        return photoPath;
    }

    /**
     * Turns the file into a content Uri and compresses it to fit within 1920x1920 using the given
     * size level, returning the output path.
     */
    private String compressImage2(String filePath, int size) {
        final File file = new File(filePath);
        Uri uri = UriUtil.getUriForFile(ApiConfigHolder.getInstance().getAppContext(), file);
        return ImageCompressor.getInstance(getApplicationContext()).compressImage(uri.toString(), 1920, 1920, size);
    }

    /**
     * Writes the JPEG next to the source, with "_2.jpeg" in place of the extension; for example
     * /p/a.heic becomes /p/a_2.jpeg. A path with no dot makes substring throw. The native decoder
     * scales within a 1920 limit and fills heifSize, whose dimensions size the bitmap that the raw
     * bytes are copied into. The stream is closed in finally even if compression throws.
     */
    private String convertHeifToJpeg(String heifPath) throws IOException {

        String newImagePath = heifPath.substring(0, heifPath.lastIndexOf(".")).concat("_2.jpeg");

        File jpgImageFile = new File(newImagePath);
        HeifSize heifSize = new HeifSize();
        byte[] data = HeifNative.scaleAndDecodeHeif2RGBA(heifPath, heifSize, 1920);
        FileOutputStream fileOutputStream = new FileOutputStream(jpgImageFile);
        try {
            Bitmap resultBitmap = Bitmap.createBitmap(heifSize.getWidth(), heifSize.getHeight(), Bitmap.Config.ARGB_8888);
            resultBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(data));
            resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
        } finally {
            fileOutputStream.close();
        }

        return newImagePath;
    }

    /**
     * Builds the send request from the feed and posts it. Photo ids are joined in list order with
     * commas, and the trailing comma is removed; for example ids 11 and 12 give "11,12".
     * Coordinates are sent only when a place is attached, and the client id travels in the
     * extension. On success the draft caches are cleared, the result is emitted (which closes the
     * screen), and, for task ids above zero, a completion request is sent with the new feed id.
     */
    private void postFeed(final TimelineFeed timelineFeed) {
        Observable<TimelinePostFeedReceive> timelinePostFeedObservable = Observable.just(timelineFeed).flatMap(new Func1<TimelineFeed, Observable<TimelinePostFeedReceive>>() {
            @Override
            public Observable<TimelinePostFeedReceive> call(final TimelineFeed timelineFeed) {
                return Observable.create(new Observable.OnSubscribe<TimelinePostFeedReceive>() {
                    @Override
                    public void call(final Subscriber<? super TimelinePostFeedReceive> subscriber) {
                        List<TimelinePhoto> photoList = timelineFeed.getPhotos();

                        String photoIds = null;

                        if (photoList != null && photoList.size() > 0) {
                            StringBuilder sb = new StringBuilder();
                            for (TimelinePhoto photo: photoList) {
                                long photoId = photo.getPhotoId();
                                sb.append(photoId).append(",");
                            }
                            sb.deleteCharAt(sb.length() - 1);
                            photoIds = sb.toString();
                        }

                        String placeName = null;
                        if (timelineFeed.getPlace() != null) {
                            placeName = timelineFeed.getPlace().getPlaceName();
                        }

                        boolean isPlaceValid = false;
                        if (timelineFeed.getPlace() != null) {
                            isPlaceValid = true;
                        }

                        double longitude = 0;
                        if (timelineFeed.getPlace() != null) {
                            longitude = timelineFeed.getPlace().getLongitude();
                        }

                        double latitude = 0;
                        if (timelineFeed.getPlace() != null) {
                            latitude = timelineFeed.getPlace().getLatitude();
                        }
                        
                        Extension extension = new Extension();
                        extension.setCid(timelineFeed.getClientId());

                        final TimelinePostFeedSend send = new TimelinePostFeedSend();
                        send.setText(timelineFeed.getText());
                        send.setPhotoIds(photoIds);
                        send.setPlaceName(placeName);

                        if (isPlaceValid) {
                            send.setLongitude(longitude);
                            send.setLatitude(latitude);
                        }

                        send.setExtension(extension);

                        // The callback completes the subscriber from whichever thread ApiClient
                        // uses; observeOn moves the final handling to the main thread.
                        ApiClient.getInstance(getApplicationContext()).request(send, TimelinePostFeedReceive.class, new ApiClient.ResponseCallback() {
                            @Override
                            public void onSuccess(ApiResponse response) {
                                TimelinePostFeedReceive receive = (TimelinePostFeedReceive) response;
                                timelineFeed.setFeedId(receive.getFeedId());
                                timelineFeed.setTime(receive.getTime());
                                InputCacheManager.getInstance().setLoveTaskInputCache("");
                                InputCacheManager.getInstance().setLoveTaskMediaCache("");
                                subscriber.onNext(receive);

                                final long taskId = timelineFeed.getLoveTaskId();
                                if (taskId > 0) {
                                    LoveTaskCompleteReq req = new LoveTaskCompleteReq(new ApiSubscriber<CommonResult>() {
                                        @Override
                                        public void onNext(CommonResult result) {
                                            long endTimeMillis = System.currentTimeMillis();
                                            // Uses the startTimeMillis field set in onCreate, so
                                            // the reported figure is whole seconds since the
                                            // screen opened.
                                            int costSeconds = (int) ((endTimeMillis - startTimeMillis) / 1000);
                                            Analytics.logUserEvent(String.valueOf(SessionManager.getInstance().getUserId()), String.valueOf(taskId), "", "silkbag_total", String.valueOf(costSeconds));
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            super.onError(e);
                                        }
                                    }, ApiConfigHolder.getInstance().getAppContext());
                                    req.setLove_task_id(taskId);
                                    req.setTimeline_feed_id(receive.getFeedId());
                                    RequestManager.getInstance().execute(req);
                                }
                            }

                            @Override
                            public void onFailure(ApiError error) {
                                subscriber.onError(new Exception(error.getErrorMsg()));
                            }
                        });
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

        timelinePostFeedObservable.subscribe(new Subscriber<TimelinePostFeedReceive>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.e("TimelinePostFeedActivity", "post feed failed: " + e.getMessage());
                uploadDialog.showError("时光发送失败，" + e.getMessage());
                uploadDialog.setCancelable(true);
            }

            @Override
            public void onNext(TimelinePostFeedReceive timelinePostFeedReceive) {
                Log.e("TimelinePostFeedActivity", "post feed result: " + timelinePostFeedReceive);
                if(null != uploadDialog) {
                    uploadDialog.setMessage("时光发送成功");
                    uploadDialog.setProgress(100);
                }
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    /**
     * A null feed or config shows a coded error in the dialog and stops. Otherwise the video is
     * uploaded, the JSON result is parsed with Gson, and the post is sent with the result's photo
     * id and is_video set to 1. A server success fills the feed's video bean, clears the draft,
     * sends the completion request for loveTaskId and closes the screen when the dialog exists. A
     * null response or a failure shows an error and cancels the upload notification.
     */
    private void postVideoFeed(final UploadConfigWrapper uploadConfig, final TimelineFeed timelineFeed) {
        if (timelineFeed == null) {
            logDebug("video timelineFeed is null");
            uploadDialog.showError("时光发送失败[0x0001]");
            uploadDialog.setCancelable(true);
            return;
        }

        if (uploadConfig == null) {
            logDebug("video uploadConfig is null");
            uploadDialog.showError("时光发送失败[0x0002]");
            uploadDialog.setCancelable(true);
            return;
        }

        final long startTimeMillis = System.currentTimeMillis();
        VideoUploader videoUploader = new VideoUploader();
        videoUploader.upload(uploadConfig, new VideoUploader.VideoUploadCallback() {
            @Override
            public void onUploadProgress(String taskId, double percent) {
                if (uploadDialog != null) {
                    // Progress is reported as a fraction; multiplying by 100 gives the dialog's
                    // percentage, for example 0.42 becomes 42.
                    int percentInt = (int) (percent * 100);
                    if (percentInt > uploadDialog.getProgress()) {
                        uploadDialog.setProgress(percentInt);
                    }
                }
            }

            @Override
            public void onUploadSucceed(UploadConfigWrapper uploadConfig, JSONObject uploadResult) {
                long endTimeMillis = System.currentTimeMillis();
                Log.e(TAG, "onSuccess, video upload cost :" + (endTimeMillis - startTimeMillis) + " ms");
                Analytics.logEvent("app", "video_upload", "tl_video_up_cost", String.valueOf((endTimeMillis - startTimeMillis)));
                Gson gson = new GsonBuilder().create();
                final UploadVideoResult result = gson.fromJson(uploadResult.toString(), UploadVideoResult.class);

                if (result != null) {
                    String placeName = null;
                    if (timelineFeed.getPlace() != null) {
                        placeName = timelineFeed.getPlace().getPlaceName();
                    }

                    boolean isPlaceValid = false;
                    if (timelineFeed.getPlace() != null) {
                        isPlaceValid = true;
                    }

                    double longitude = 0;
                    if (timelineFeed.getPlace() != null) {
                        longitude = timelineFeed.getPlace().getLongitude();
                    }

                    double latitude = 0;
                    if (timelineFeed.getPlace() != null) {
                        latitude = timelineFeed.getPlace().getLatitude();
                    }

                    Extension extension = new Extension();
                    extension.setCid(timelineFeed.getClientId());

                    logDebug("posting timeline feed (" + timelineFeed.getClientId() + "), with text: " + timelineFeed.getText() + ", photoIds: " +  ", place: " + timelineFeed.getPlace());
                    final TimelinePostFeedSend send = new TimelinePostFeedSend();
                    send.setText(timelineFeed.getText());
                    send.setPhotoIds(String.valueOf(result.getPhotoId()));
                    send.setPlaceName(placeName);
                    send.setIs_video(1);

                    if (isPlaceValid) {
                        send.setLongitude(longitude);
                        send.setLatitude(latitude);
                    }

                    send.setExtension(extension);

                    ApiClient.getInstance(getApplicationContext()).request(send, TimelinePostFeedReceive.class, new ApiClient.ResponseCallback() {
                        @Override
                        public void onSuccess(ApiResponse response) {
                            TimelinePostFeedReceive receive = (TimelinePostFeedReceive) response;
                            if (null != receive) {
                                timelineFeed.setFeedId(receive.getFeedId());
                                timelineFeed.setTime(receive.getTime());

                                VideoBean videoBean = timelineFeed.getVideo();
                                if (videoBean != null) {
                                    videoBean.setVideoUrl(result.getVideoUrl());
                                    videoBean.setWidth(result.getWidth());
                                    videoBean.setHeight(result.getHeight());
                                    videoBean.setPhotoId(result.getPhotoId());
                                    videoBean.setSize(result.getSize());
                                    timelineFeed.setVideo(videoBean);
                                }

                                InputCacheManager.getInstance().setLoveTaskInputCache("");
                                InputCacheManager.getInstance().setLoveTaskMediaCache("");
                                // Unlike the photo path, this request is sent without checking for
                                // a positive task id, and it reads the loveTaskId field because
                                // buildVideoFeed never stores the id on the feed.
                                LoveTaskCompleteReq req = new LoveTaskCompleteReq(new ApiSubscriber<CommonResult>() {
                                    @Override
                                    public void onNext(CommonResult commonResult) {
                                        long endTimeMillis = System.currentTimeMillis();
                                        int costSeconds = (int) ((endTimeMillis - LoveTaskPostActivity.this.startTimeMillis) / 1000);
                                        Analytics.logUserEvent(String.valueOf(SessionManager.getInstance().getUserId()), String.valueOf(loveTaskId), "", "silkbag_total", String.valueOf(costSeconds));
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                    }
                                }, ApiConfigHolder.getInstance().getAppContext());
                                req.setLove_task_id(loveTaskId);
                                req.setTimeline_feed_id(receive.getFeedId());
                                RequestManager.getInstance().execute(req);

                                if (uploadDialog != null) {
                                    uploadDialog.setMessage("时光发送成功");
                                    uploadDialog.setProgress(100);
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                }

                                logDebug("post timeline feed (" + timelineFeed.getClientId() + ") successfully. with feedId: " + receive.getFeedId() + ", time: " + receive.getTime());
                            } else {
                                uploadDialog.showError("时光发送失败，" + "timeline feed post error!");
                                uploadDialog.setCancelable(true);
                                NotificationHelper.cancelUploadNotification();
                            }
                        }

                        @Override
                        public void onFailure(ApiError error) {
                            uploadDialog.showError("时光发送失败，" + "timeline feed post error!");
                            uploadDialog.setCancelable(true);
                            NotificationHelper.cancelUploadNotification();
                        }
                    });
                } else {
                    // A result Gson cannot map goes through the same error handler as an upload
                    // failure, with code 667.
                    onUploadError("response parsing error!", 667);
                }
            }

            @Override
            public void onUploadError(String errMsg, int errCode) {
                uploadDialog.showError("时光发送失败，" + errMsg);
                uploadDialog.setCancelable(true);
                NotificationHelper.cancelUploadNotification();
            }
        });
    }

    /**
     * A new client id is generated on every call. The place is attached only when hasPlace is set,
     * and the time is formatted in the server's time zone. Photos come from the adapter list, with
     * add-button entries filtered out by toTimelinePhotos; when none remain, the photo list is
     * null and postFeed posts text only.
     */
    public TimelineFeed buildPhotoFeed() {
        final Extension extension = new Extension();
        extension.setCid(FeedClientIdGenerator.getInstance().getNewClientId());
        TimelinePlace feedPlace = null;

        if (hasPlace) {
            feedPlace = place;
        }

        TimelineFeed timelineFeed = new TimelineFeed();
        timelineFeed.setUserId(SessionManager.getInstance().getUserId());
        timelineFeed.setFeedId(0);
        timelineFeed.setFeedType(19);
        timelineFeed.setText(feedText.getText().toString());
        timelineFeed.setPhotos(toTimelinePhotos(photoAdapter.getImages()));
        timelineFeed.setPlace(feedPlace);
        timelineFeed.setCommentCount(0);
        timelineFeed.setTime(DateUtil.formatTime(new Date(), 5, TimeZoneUtil.getServerTimeZone()));
        timelineFeed.setPostStatus(1);
        timelineFeed.setExtension(extension.toString());
        timelineFeed.setLoveTaskId(loveTaskId);

        return timelineFeed;
    }

    /**
     * Runs on every exit, including after a successful post, so the quit event is logged then as
     * well.
     */
    @Override
    public void finish() {
        super.finish();
        Analytics.logUserEvent(String.valueOf(SessionManager.getInstance().getUserId()), String.valueOf(loveTaskId), "", "silkbag_quit", "");
    }

    /**
     * The feed's photo list holds only the extracted frame, and the video bean copies the photo
     * id, frame path and video path from videoConfig. The love task id is not set on this feed.
     */
    public TimelineFeed buildVideoFeed() {
        final Extension extension = new Extension();
        extension.setCid(FeedClientIdGenerator.getInstance().getNewClientId());
        TimelinePlace feedPlace = null;

        if (hasPlace) {
            feedPlace = place;
        }

        TimelineFeed timelineFeed = new TimelineFeed();
        timelineFeed.setUserId(SessionManager.getInstance().getUserId());
        timelineFeed.setFeedId(0);
        timelineFeed.setFeedType(19);
        timelineFeed.setText(feedText.getText().toString());
        timelineFeed.setPhotos(singlePhotoList(videoConfig != null ? videoConfig.getFramePath() : null));
        timelineFeed.setPlace(feedPlace);
        timelineFeed.setCommentCount(0);
        timelineFeed.setTime(DateUtil.formatTime(new Date(), 5, TimeZoneUtil.getServerTimeZone()));
        timelineFeed.setPostStatus(1);
        timelineFeed.setExtension(extension.toString());

        if (videoConfig != null) {
            VideoBean videoBean = new VideoBean();
            videoBean.setPhotoId(videoConfig.getPhotoId());
            videoBean.setFrameUrl(videoConfig.getFramePath());
            videoBean.setVideoUrl(videoConfig.getVideoPath());
            timelineFeed.setVideo(videoBean);
        }

        return timelineFeed;
    }

    /**
     * The cached draft text is restored before the watcher is attached, so the restore does not
     * trigger the watcher's write-back to the cache.
     */
    private void initPhotoList() {
        feedText.setText(InputCacheManager.getInstance().getLoveTaskInputCache());
        feedTextCount.setText(String.valueOf(800));
        Typeface typeface = Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-Light.ttf");
        feedTextCount.setTypeface(typeface);
        addTextWatcher();


        if (photoList == null) {
            photoList = new ArrayList<>();
        }
        photoAdapter = new PostFeedPhotoRVAdapter();
        photoAdapter.setImages(photoList);
        photoAdapter.appendAddButton();

        photoAdapter.setOnItemActionListener((view, list, action, position) -> {
            onPhotoItemAction(view, list, action, position);
        });

        // A four-column grid; the decoration adds 8 dp on the left and bottom of each cell.
        rvPostImage.setLayoutManager(new GridLayoutManager(this, 4));
        rvPostImage.addItemDecoration(new SpacingDecoration(DensityUtil.dip2px(8)));
        rvPostImage.setAdapter(photoAdapter);

        // The drag callback works on photoList directly, so reordering and drag-to-delete change
        // the same list the adapter shows.
        PhotoDragCallback photoDragCallback = new PhotoDragCallback(photoList, photoAdapter);
        photoDragCallback.setDragStateListener(new PhotoDragCallback.DragStateListener() {
            @Override
            public void onDeleteAreaChanged(boolean entered) {
                if (entered) {
                    tvDeletePhoto.setText("松开即可删除");
                    ivDeletePhoto.setImageResource(R.drawable.ic_delete_open);
                    rlDeletePhoto.setBackgroundResource(R.color.delete_pink_dark);
                } else {
                    tvDeletePhoto.setText("拖动到此处删除");
                    ivDeletePhoto.setImageResource(R.drawable.ic_delete_normal);
                    rlDeletePhoto.setBackgroundResource(R.color.delete_pink_light);
                }
            }

            @Override
            public void onDragStateChanged(RecyclerView.ViewHolder viewHolder, boolean longClick) {
                if (longClick) {
                    rlDeletePhoto.setVisibility(View.VISIBLE);
                } else  {
                    rlDeletePhoto.setVisibility(View.GONE);
                }
                animateDragHolder(viewHolder, longClick);
            }
        });

        final ItemTouchHelper touchHelper = new ItemTouchHelper(photoDragCallback);
        touchHelper.attachToRecyclerView(rvPostImage);

        // A long press resets the emoticon bar, hides the guide and starts a drag, except on the
        // add-button cell while that cell is present.
        rvPostImage.addOnItemTouchListener(new PhotoTouchListener(rvPostImage) {
            @Override
            public void onItemLongClick(RecyclerView.ViewHolder holder) {
                if (photoList != null) {
                    resetKeyboard();
                    // a null entry is the "add photo" item at the first position
                    if (photoList.contains(null)) {
                        if (holder.getLayoutPosition() != 0) {
                            hideLongPressGuide();
                            touchHelper.startDrag(holder);

                        }
                    } else {
                        hideLongPressGuide();
                        touchHelper.startDrag(holder);
                    }
                }
            }

            @Override
            public void onItemClick(RecyclerView.ViewHolder holder) {
            }
        });

        // Restores the media draft saved by saveMediaCache. Mode 7 re-extracts the frame from the
        // cached video path, which builds a new videoConfig; any other mode re-adds the cached
        // photo paths. A mode-7 cache with no config, as written by onVideoDeleted, restores
        // nothing.
        if (!TextUtils.isEmpty(InputCacheManager.getInstance().getLoveTaskMediaCache())) {
            Gson gson = new GsonBuilder().create();
            MediaCache cache = gson.fromJson(InputCacheManager.getInstance().getLoveTaskMediaCache(), MediaCache.class);

            if (cache != null) {
                if (cache.mode == 7) {
                    final UploadConfigWrapper v = cache.getVideoConfig();
                    if (v != null) {
                        postMode = 7;
                        extractVideoFrame(v.getVideoPath());
                    }
                } else {
                    final List<String> p = cache.getPaths();
                    if (p != null && p.size() > 0) {
                        addPhotos(p);
                    }
                }
            }
        }
    }


    /**
     * Action 0 opens the help dialog. Action 1 opens the previewer at position - 1 to skip the
     * add-button cell, with the adapter's filtered image list.
     */
    private void onPhotoItemAction(View view, ArrayList<GalleryImage> imageList, int action, int position) {
        switch (action) {
            case 0:
                showHelpDialog();
                break;
            case 1:
                showPhotoPreview(view, position - 1, photoAdapter.filterImages(imageList));
                break;
        }
    }


    private void showHelpDialog() {
        HelpDialogFragment helpDialog = new HelpDialogFragment();
        helpDialog.show(getSupportFragmentManager(), "TimelinePostFeedActivity");
    }

    /**
     * Deleting in the previewer asks for confirmation and then removes the item from
     * GalleryManager's list. Every grid image with the same path is then removed through
     * removeDeletedPhotos, which also refreshes the media cache.
     */
    private void showPhotoPreview(View itemView, int position, final List<GalleryImage> resultList) {
        GalleryLauncher.with(this)
                .setItems(toGalleryMedia(resultList))
                .setListener(new GalleryListener() {
                    @Override
                    public void onDelete(GalleryItem galleryItem, Object data) {
                        confirmDeletePhoto(galleryItem, (FragmentManager) data);
                    }

                    private void confirmDeletePhoto(final GalleryItem galleryItem, final FragmentManager data) {
                        SimpleConfirmDialogFragment confirmDialog = new SimpleConfirmDialogFragment();
                        confirmDialog.setContent(ResourceUtil.getStr(R.string.delete_photo_confirm));
                        confirmDialog.setUserData(galleryItem);
                        confirmDialog.setListener(new SimpleConfirmDialogFragment.ConfirmListener() {
                            @Override
                            public void onConfirm(Object data, int flag) {
                                List<GalleryItem> itemList = GalleryManager.getInstance().getItems();
                                if (itemList != null && itemList.size() > 0) {
                                    itemList.remove(galleryItem);
                                    GalleryManager.getInstance().setItems(itemList);
                                }
                                for (GalleryImage galleryImage: resultList) {
                                    if (galleryImage.getPath().equals(galleryItem.getPath())) {
                                        ArrayList<GalleryImage> list = new ArrayList<>();
                                        list.add(galleryImage);
                                        removeDeletedPhotos(list);
                                        hideLongPressGuide();
                                    }
                                }
                            }

                            @Override
                            public void onCancel(Object data, int flag) {
                            }
                        });
                        confirmDialog.showDialog(data);
                    }
                })
                .setPosition(position)
                .setShowTransition(true)
                .setZoomable(true)
                .setMultiSelect(true)
                .start(itemView);
    }


    /**
     * Each image becomes a media-type-1 gallery item that uses its own path as the thumbnail;
     * index and position both equal its place in the list.
     */
    private static List<GalleryItem> toGalleryMedia(List<GalleryImage> images) {
        List<GalleryItem> items = new ArrayList<>();
        GalleryItem item;
        GalleryImage image;
        for (int i = 0; i < images.size(); i++) {
            image = images.get(i);
            item = new GalleryItem();
            item.setMediaType(1);
            item.setPath(image.getPath());
            item.setThumbnailPath(image.getPath());
            item.setIndex(i);
            item.setPosition(i);
            items.add(item);
        }
        return items;
    }


    public void resetKeyboard() {
        ekBar.reset();
    }

    /**
     * While dragging, the grid and the delete bar are brought to the front so the enlarged item
     * draws above the text and location cards; on release those cards are brought back to the
     * front.
     */
    private void animateDragHolder(RecyclerView.ViewHolder holder, boolean dragging) {
        if (holder == null) {
            return;
        }
        if (dragging) {
            Animation zoom = AnimationUtils.loadAnimation(this, R.anim.item_scale_to_large);
            holder.itemView.startAnimation(zoom);
            rvPostImage.bringToFront();
            rlDeletePhoto.bringToFront();
        } else {
            holder.itemView.clearAnimation();
            feedTextCardview.bringToFront();
            cvLocation.bringToFront();
        }
    }

    /**
     * The location button skips the next lock check and opens the map with request 704. Tapping
     * the video card previews videoConfig's video; that card is shown only while a video is set.
     */
    @OnClick({R.id.iv_long_press_guide, R.id.location_btn, R.id.rl_post_video})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_long_press_guide:
                hideLongPressGuide();
                break;
            case R.id.location_btn:
                ScreenLockManager.getInstance().setSkipNextLock(true);
                Intent intent = new Intent(LoveTaskPostActivity.this, AMapForTimelineActivity.class);
                startActivityForResult(intent, 704);
                break;
            case R.id.rl_post_video:
                showSinglePreview(ivPostVideo, videoConfig.getVideoPath());
                break;
            default:
                break;
        }
    }

    /**
     * The transition name uses index 0 to match the previewer's single item at position 0. The
     * previewer shows one type-3 item with only delete enabled, and confirming a delete drops the
     * video through onVideoDeleted(true).
     */
    private void showSinglePreview(View itemView, String videoPath) {
        itemView.setTransitionName(getString(R.string.previewer_transition_name, 0));
        GalleryLauncher.with(this)
                .setItems(singleGalleryList(videoPath))
                .setListener(new GalleryListener() {
                    @Override
                    public void onDelete(GalleryItem galleryItem, Object data) {
                        confirmDeletePhoto(galleryItem, (FragmentManager) data);
                    }

                    private void confirmDeletePhoto(final GalleryItem galleryItem, final FragmentManager data) {
                        SimpleConfirmDialogFragment confirmDialog = new SimpleConfirmDialogFragment();
                        confirmDialog.setContent(ResourceUtil.getStr(R.string.delete_photo_confirm));
                        confirmDialog.setUserData(galleryItem);
                        confirmDialog.setListener(new SimpleConfirmDialogFragment.ConfirmListener() {
                            @Override
                            public void onConfirm(Object data, int flag) {
                                List<GalleryItem> itemList = GalleryManager.getInstance().getItems();
                                if (itemList != null && itemList.size() > 0) {
                                    itemList.remove(galleryItem);
                                    GalleryManager.getInstance().setItems(itemList);
                                }

                                onVideoDeleted(true);
                            }

                            @Override
                            public void onCancel(Object data, int flag) {
                            }
                        });
                        confirmDialog.showDialog(data);
                    }
                })
                .setPosition(0)
                .setShowIndicator(false)
                .setShowSave(false)
                .setShowCamera(false)
                .setShowDelete(true)
                .setShowTransition(true)
                .setShowMore(false)
                .setZoomable(true)
                .setMultiSelect(false)
                .start(itemView);
    }

    private List<GalleryItem> singleGalleryList(String path) {
        List<GalleryItem> itemList = new ArrayList<>();
         GalleryItem item = new GalleryItem();
         item.setPath(path);
         item.setMediaType(3);
         itemList.add(item);
         return itemList;
    }

    /**
     * Also clears the stored preference, so addPhotos will not show the guide again.
     */
    private void hideLongPressGuide() {
        if (rlLongPressGuide != null) {
            rlLongPressGuide.setVisibility(View.GONE);
        }
        AppPreferences.getInstance().setShowLongPressGuide(false);
    }

    /**
     * Shows how many of the 800 characters remain, in red once the count goes negative; for
     * example 805 characters shows -5 in red. Every edit is also written to the draft cache.
     */
    private void addTextWatcher() {
        feedText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int j, int k) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int j, int k) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                int inputCount = 800 - editable.toString().length();
                if (inputCount < 0) {
                    feedTextCount.setTextColor(Color.rgb(255, 0, 0));
                }
                else {
                    feedTextCount.setTextColor(ResourceUtil.getColor(R.color.ab_common_text_left_count_color));
                }
                feedTextCount.setText(String.valueOf(inputCount));

                InputCacheManager.getInstance().setLoveTaskInputCache(editable.toString());
            }
        });
    }

    /**
     * Asks only when there is text, at least one photo or a video. Confirming closes the screen
     * and keeps the draft for next time; cancelling sets RESULT_CANCELED and clears the draft
     * before closing.
     */
    private void confirmExit() {
        if (!WeloveStringUtil.isEmpty(feedText.getText().toString()) || (photoList != null && photoList.size() > 1) || (videoConfig != null)) {
            SimpleConfirmDialogFragment confirmDialog = new SimpleConfirmDialogFragment();
            confirmDialog.setContent(getResources().getString(R.string.timeline_post_exit_tip));
            confirmDialog.setConfirmText(getResources().getString(R.string.timeline_post_exit_tip_ok));
            confirmDialog.setConfirmTextColor(R.color.color_f74869);
            confirmDialog.setCancelText(getResources().getString(R.string.timeline_post_exit_tip_no));
            confirmDialog.setListener(new SimpleConfirmDialogFragment.ConfirmListener() {
                @Override
                public void onConfirm(Object data, int flag) {
                    finish();
                }

                @Override
                public void onCancel(Object data, int flag) {
                    setResult(RESULT_CANCELED);
                    resetDraft();
                    finish();
                }
            });
            confirmDialog.showDialog(getSupportFragmentManager());
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    /**
     * Blank text is allowed only with media: a video in mode 7, or more than one entry (add button
     * plus a photo) in photo mode. Text over 800 characters is rejected even when media is
     * present. A null text returns false without any prompt.
     */
    public boolean validateContent() {
        if (feedText.getText() != null) {
            String content = feedText.getText().toString();
            if ("".equalsIgnoreCase(content.trim())) {
                if (postMode == 7) {
                    if (videoConfig == null) {
                        SimplePromptDialogFragment pDialog = new SimplePromptDialogFragment();
                        pDialog.setContent(getResources().getText(R.string.str_wish_no_content));
                        pDialog.show(getSupportFragmentManager(), "contentIsNull");
                        return false;
                    }
                } else  {
                    if (photoList.size() <= 1) {
                        SimplePromptDialogFragment pDialog = new SimplePromptDialogFragment();
                        pDialog.setContent(getResources().getText(R.string.str_wish_no_content));
                        pDialog.show(getSupportFragmentManager(), "contentIsNull");
                        return false;
                    }
                }
            }

            if (content.length() > 800) {
                SimplePromptDialogFragment pDialog = new SimplePromptDialogFragment();
                pDialog.setContent(getResources().getText(R.string.str_wish_content_out_litmit));
                pDialog.show(getSupportFragmentManager(), "contentTooLong");
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Removes each image at the index the adapter reports for it. If fewer than 9 items remain and
     * no empty-path item is found, a null add-button entry is added. The remaining non-null paths
     * are then saved as the photo-mode cache.
     */
    private void removeDeletedPhotos(ArrayList<GalleryImage> imageList) {
        int position;
        for (GalleryImage image: imageList) {
            position = photoAdapter.indexOf(image);
            photoAdapter.removeAt(position);
        }

        if (photoAdapter.getItemCount() < 9) {
            GalleryImage addBtn = new GalleryImage();
            addBtn.setPath("");
            if (photoAdapter.indexOf(addBtn) == -1) {
                photoAdapter.addImage((GalleryImage) null);
            }
        }
        photoAdapter.notifyDataSetChanged();

        List<String> cachePaths = new ArrayList<>();
        for (GalleryImage image: photoList) {
            if (image != null) {
                cachePaths.add(image.getPath());
            }
        }
        saveMediaCache(cachePaths, 4, null);
    }


    /**
     * Result 12 carries a chosen place and sets the place fields; result 13 clears hasPlace and
     * resets the label and icon but leaves the old values in place. Any other result code changes
     * nothing.
     */
    private void handleLocationResult(int resultCode, Intent intent) {
        if (resultCode == 12) {
            Bundle extras = intent.getExtras();
            String placeName = extras.getString("location_name");
            double longitude = extras.getDouble("longitude");
            double latitude = extras.getDouble("latitude");
            locationContent.setText(placeName);
            place.setLatitude(latitude);
            place.setLongitude(longitude);
            place.setPlaceName(placeName);
            locationIcon.setImageResource(R.drawable.ic_timeline_post_location_hover);
            setLocationSelected(true);
        } else if (resultCode == 13) {
            hasPlace = false;
            locationContent.setText(ResourceUtil.getStr(R.string.str_timeline_city));
            locationIcon.setImageResource(R.drawable.ic_timeline_post_location);
        }
    }

    /**
     * Returns the screen to photo mode. The cache is saved as mode 7 with a null config, which
     * initPhotoList then skips on restore.
     */
    private void onVideoDeleted(boolean deleted) {
        if (deleted) {
            videoConfig = null;
            postMode = 4;
            rvPostImage.setVisibility(View.VISIBLE);
            cvPostVideo.setVisibility(View.GONE);
            saveMediaCache(null, 7, videoConfig);
        }
    }

    /**
     * Same handling as request 700, but a single image path is the only photo source.
     */
    private void handlePickResult(Intent intent) {
        String videoPath = intent.getStringExtra("intent_video_select");
        if (!TextUtils.isEmpty(videoPath)) {
            postMode = 7;
            rvPostImage.setVisibility(View.GONE);
            cvPostVideo.setVisibility(View.VISIBLE);

            extractVideoFrame(videoPath);
        } else {
            String imgPath = intent.getStringExtra("intent_img_path");
            if (!TextUtils.isEmpty(imgPath)) {
                ArrayList<String> imgPathList = new ArrayList<>();
                imgPathList.add(imgPath);
                addPhotos(imgPathList);
            }
        }
    }

    /**
     * For a video, an empty destination file is created first and the editor is opened; its result
     * returns through request 700. For photos, the picked paths are added.
     */
    private void handleMatisseResult(Intent intent) {
        if (intent == null) {
            return;
        }

        boolean isVideo = intent.getBooleanExtra("extra_result_video", false);
        if (isVideo) {
            File videoFile = createVideoFile();
            if (videoFile != null && videoFile.exists()) {
                openVideoEditor(intent, videoFile.getPath());
            }
        } else {
            intent.getBooleanExtra("extra_result_original_enable", false);
            List<String> resultPathList = Matisse.obtainPathResult(intent);
            addPhotos(resultPathList);
        }
    }

    /**
     * The destination is tl_videos/<userId>/temp_<clientId>.mp4. Parent folders are created and
     * the file is pre-created; a creation failure is only logged, and the caller checks exists()
     * before using the file.
     */
    private File createVideoFile() {
        File videoFile = VideoFileUtil.getVideoFile(this,
                File.separator + "tl_videos" + File.separator + SessionManager.getInstance().getUserId(),
                "temp_" + FeedClientIdGenerator.getInstance().getNewClientId(),
                ".mp4");
        if (videoFile != null) {
            videoFile.getParentFile().mkdirs();
            if (!videoFile.exists()) {
                try {
                    videoFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return videoFile;
    }

    /**
     * Only the first picked path is edited. Mode 7 is passed so the returning result is handled as
     * a video, and the editor slides in from the bottom.
     */
    private void openVideoEditor(Intent intent, String videoDst) {
        List<String> resultPathList = Matisse.obtainPathResult(intent);
        String videoSrc = resultPathList.get(0);
        Intent videoEditIntent = new Intent(this, VideoEditActivity.class);
        videoEditIntent.putExtra("intent_video_src_path", videoSrc);
        videoEditIntent.putExtra("intent_video_dst_path", videoDst);
        videoEditIntent.putExtra("from_record", false);
        videoEditIntent.putExtra("intent_select_mode", 7);
        startActivityForResult(videoEditIntent, 700);
        overridePendingTransition(R.anim.activity_transition_in_from_bottom, R.anim.activity_transition_none);
    }

    /**
     * The persisted media draft, stored as JSON with the short keys a, b and c for paths, mode and
     * video config. Only one of paths or videoConfig is filled, depending on mode.
     */
    private static class MediaCache implements Serializable {
        @SerializedName("b")
        private int mode;
        @SerializedName("c")
        private UploadConfigWrapper videoConfig;
        @SerializedName("a")
        List<String> paths;

        public MediaCache(int mode, UploadConfigWrapper videoConfig, List<String> paths) {
            this.mode = mode;
            this.videoConfig = videoConfig;
            this.paths = paths;
        }

        public UploadConfigWrapper getVideoConfig() {
            return videoConfig;
        }

        public List<String> getPaths() {
            return paths;
        }

        @Override
        public String toString() {
            Gson gson = new GsonBuilder().create();
            return gson.toJson(this);
        }
    }


    /**
     * Overwrites the whole media cache each time, so the photo and video drafts never exist side
     * by side.
     */
    public static void saveMediaCache(List<String> paths, int mode, UploadConfigWrapper videoConfig) {
        MediaCache cache = new MediaCache(mode, videoConfig, paths);
        InputCacheManager.getInstance().setLoveTaskMediaCache(cache.toString());
    }

    /**
     * Throws on a null list. The add button is removed before appending and re-appended after, so
     * it keeps its slot; the long-press guide appears once a photo exists and the preference
     * allows it. The media cache is rewritten with all non-null paths.
     */
    private void addPhotos(List<String> resultPathList) {
        if (resultPathList == null) {
            throw new NullPointerException("photo path list cannot be null...");
        }

        ArrayList<GalleryImage> list = GalleryImageFactory.fromPaths(resultPathList);
        if (list != null) {
            photoAdapter.removeAddButton();
            photoList.addAll(list);
            photoAdapter.setImages(photoList);
            photoAdapter.appendAddButton();

            if ((photoList.size() > 1) && AppPreferences.getInstance().isShowLongPressGuide()) {
                rlLongPressGuide.setVisibility(View.VISIBLE);
            }
        }
        List<String> cachePaths = new ArrayList<>();
        for (GalleryImage image: photoList) {
            if (image != null) {
                cachePaths.add(image.getPath());
            }
        }
        saveMediaCache(cachePaths, 4, null);
    }


    /**
     * Grabs the first sync frame at or after time 0, and the retriever is released in finally even
     * when setDataSource throws. The frame is shown as the cover and written as JPEG at quality 80
     * to the path from videoFramePath. videoConfig is then created if needed, filled, and saved as
     * the mode-7 cache.
     */
    private void extractVideoFrame(String videoPath) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        Bitmap bitmap;
        try {
            media.setDataSource(videoPath);
            bitmap = media.getFrameAtTime(0, MediaMetadataRetriever.OPTION_NEXT_SYNC);
        } finally {
            try {
                media.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        showVideoCover(bitmap);

        String framePath = videoFramePath(videoPath);
        if (framePath != null) {
            try {
                OutputStream fOut = new FileOutputStream(framePath);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
                fOut.flush();
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (videoConfig == null) {
            videoConfig = new UploadConfigWrapper();
        }
        videoConfig.setFramePath(framePath);
        videoConfig.setVideoPath(videoPath);
        videoConfig.setUserId(String.valueOf(SessionManager.getInstance().getUserId()));
        videoConfig.setLoveSpaceId(String.valueOf(SessionManager.getInstance().getLoveSpaceId()));

        saveMediaCache(null, 7, videoConfig);
    }

    /**
     * Places the frame under tl_videos/<userId>, named after the video file with a .png extension,
     * and creates the folder if missing. Returns null when DiskUtil gives no file, in which case
     * no frame is written and the frame path is null.
     */
    private String videoFramePath(String path) {
        String videoName = new File(path).getName();
        File dest = DiskUtil.getVideoDataFileStoreDir(this,
                File.separator + "tl_videos" + File.separator + SessionManager.getInstance().getUserId(),
                videoName,
                ".png");
        if (dest != null) {
            File destDir = dest.getParentFile();
            if (destDir != null && !destDir.exists()) {
                destDir.mkdirs();
            }
            return dest.getAbsolutePath();
        }

        return null;
    }

    /**
     * Also called when restoring a video, which keeps the grid hidden whenever a cover is shown.
     */
    private void showVideoCover(Bitmap bitmap) {
        rvPostImage.setVisibility(View.GONE);
        cvPostVideo.setVisibility(View.VISIBLE);
        ivPostVideo.setImageBitmap(bitmap);
    }

    /**
     * Returns null for an empty list. Null or empty-path entries are skipped, and each kept
     * photo's position is its index in the given list, so skipped entries leave gaps; for example
     * [null, a, b] gives positions 1 and 2. All URL fields hold the local path until the upload
     * replaces them.
     */
    private List<TimelinePhoto> toTimelinePhotos(ArrayList<GalleryImage> imageList) {
        if (imageList == null || imageList.size() == 0) {
            return null;
        }

        List<TimelinePhoto> timelinePhotos = new ArrayList<>();
        GalleryImage galleryImage;
        TimelinePhoto timelinePhoto;
        for (int i = 0; i < imageList.size(); i++) {
            galleryImage = imageList.get(i);
            if (galleryImage == null || TextUtils.isEmpty(galleryImage.getPath())) {
                continue;
            }
            timelinePhoto = new TimelinePhoto();
            timelinePhoto.setPhotoId(0);
            timelinePhoto.setLocalPath(galleryImage.getPath());
            timelinePhoto.setWidth(galleryImage.getWidth());
            timelinePhoto.setHeight(galleryImage.getHeight());
            timelinePhoto.setHugeUrl(galleryImage.getPath());
            timelinePhoto.setLargeUrl(galleryImage.getPath());
            timelinePhoto.setMainUrl(galleryImage.getPath());
            timelinePhoto.setTinyUrl(galleryImage.getPath());

            if (i >= imageList.size()) {
                timelinePhoto.setPosition(-1);
            } else {
                timelinePhoto.setPosition(i);
            }

            timelinePhotos.add(timelinePhoto);
        }

        return timelinePhotos;
    }

    /**
     * Returns null when there is no frame path, so the video feed then has no photos.
     */
    private List<TimelinePhoto> singlePhotoList(String framePath) {
        if (TextUtils.isEmpty(framePath)) {
            return null;
        }

        List<TimelinePhoto> photoList = new ArrayList<>();
        TimelinePhoto photo = new TimelinePhoto();
        photo.setPhotoId(0);
        photo.setLocalPath(framePath);
        photo.setHugeUrl(framePath);
        photo.setLargeUrl(framePath);
        photo.setMainUrl(framePath);
        photo.setTinyUrl(framePath);
        photoList.add(photo);

        return photoList;
    }

    @Override
    public void onUploadProgress(double percent) {

    }

    @Override
    public void onUploadSucceed(String taskId, long timelineFeedId, Date time) {

    }

    @Override
    public void onUploadFailed(String taskId, int errCode) {

    }

    @Override
    public void onPostFailed(String taskId, int errCode) {

    }

    private void insertEmojiCode(String emoji) {
        insertText(EmojiParser.toEmojiCode(emoji));
    }

    /**
     * A negative selection end, meaning there is no cursor, is treated as 0, and the cursor is
     * moved to just after the inserted text.
     */
    private void insertText(String text) {
        EditText editText = feedText;
        int index = editText.getSelectionEnd();
        if (index < 0) {
            index = 0;
        }
        editText.getText().insert(index, text);
        editText.setSelection(index + text.length());
    }

     /**
      * Unlike insertText, the selection is neither clamped nor set afterwards.
      */
     private void insertEmoticonText(String text) {
        EditText editText = feedText;
        int index = editText.getSelectionEnd();
         editText.getText().insert(index, text);
    }

     private void deleteEmoji() {
         XhsEmoticonsKeyBoard.delClick(feedText);
     }

    /**
     * The delete key removes the character before the cursor for both emoji and kaomoji panels.
     * Other taps insert the tapped item's text; null objects and other action types are ignored.
     */
    private EmoticonClickListener emoticonListener = new EmoticonClickListener() {

        @Override
        public void onEmoticonClick(Object o, int actionType, boolean isDelBtn) {

            if (isDelBtn) {
                if (actionType == Constants.EMOTICON_CLICK_EMOJI) {
                    deleteEmoji();
                } else if (actionType == Constants.EMOTICON_CLICK_KAOMOJI) {
                    deleteEmoji();
                }
            } else {
                if (o == null) {
                    return;
                }
                if (actionType == Constants.EMOTICON_CLICK_EMOJI) {
                    String content = null;
                    if (o instanceof EmojiBean) {
                        content = ((EmojiBean) o).emoji;
                    }
                    insertEmojiCode(content);
                } else if (actionType == Constants.EMOTICON_CLICK_KAOMOJI) {
                    String content = null;
                    if (o instanceof EmoticonEntity) {
                        content = ((EmoticonEntity) o).getContent();
                    }
                    insertEmoticonText(content);
                }
            }

        }
    };

    /**
     * Only flips the flag; the place fields are filled by handleLocationResult.
     */
    public void setLocationSelected(boolean selected) {
        this.hasPlace = selected;
    }

    /**
     * Clears both draft caches and the video config; the caller finishes the screen right after.
     */
    private void resetDraft() {
        InputCacheManager.getInstance().setLoveTaskInputCache("");
        InputCacheManager.getInstance().setLoveTaskMediaCache("");
        videoConfig = null;
    }

    /**
     * Adds spacing on the left and bottom of every cell and nothing on the right or top.
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacingDecoration(int space) {
            spacing = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing;
            outRect.right = 0;
            outRect.top = 0;
            outRect.bottom = spacing;
        }
    }

    /**
     * All debug output goes under one fixed tag, whatever the class name.
     */
    final void logDebug(String msg) {
        WeloveLog.d("TimelinePostFeedActivity", msg);
    }

}
