/*
 * Runs a screen for writing a forum post with a title, body text and photos, which it either
 * publishes to a known tab or hands to a group chooser. Photos picked through Matisse are
 * compressed off the main thread and turned into upload tasks for NewLifeUpLoadPhotoService. The
 * service reports progress, success and failure through a listener that is registered only while
 * the screen is resumed, and each report updates the matching photo cell and the saved photo
 * draft. Title and content are saved as a per-user draft on each edit, and restoreDraft refills
 * the fields and resumes unfinished uploads when the screen is created. An emoticon keyboard bar
 * inserts and deletes emoticons in the focused field, and publishing validates the title, then the
 * content, then waits until the service has no pending tasks.
 */
package com.talvotro.welove.life.newlife;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talvotro.lib.analytics.Analytics;
import com.talvotro.welove.R;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.life.newlife.model.PhotoDraft;
import com.talvotro.welove.life.newlife.model.PhotoItem;
import com.talvotro.welove.life.newlife.upload.PhotoUploadListener;
import com.talvotro.welove.life.newlife.adapter.NewLifePostFeedPhotoRVAdapter;
import com.talvotro.welove.model.receive.album.Photo;
import com.talvotro.welove.pair.EmojiParser;
import com.talvotro.welove.pair.FeedClientIdGenerator;
import com.talvotro.welove.prefs.AppPreferences;
import com.talvotro.welove.session.SessionManager;
import com.talvotro.welove.rxapi.newLife.request.LifeFeedPublishReq;
import com.talvotro.welove.rxapi.newLife.response.LifeFeedPublishResult;
import com.talvotro.welove.rxapi.newLife.response.LifeTabListResult;
import com.talvotro.welove.rxnetwork.base.exception.ApiException;
import com.talvotro.welove.rxnetwork.base.manager.RequestManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.screenlock.ScreenLockManager;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.timeline.PhotoTouchListener;
import com.talvotro.welove.timeline.upload.ImageUploadTask;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.FastClickUtil;
import com.talvotro.welove.tools.ImageCompressor;
import com.talvotro.welove.tools.InputCacheManager;
import com.talvotro.welove.tools.ProgressTooFastUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.UriUtil;
import com.talvotro.welove.tools.WeloveStringUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.tools.permission.PermissionManager;
import com.talvotro.welove.tools.scheduler.AsyncSerialSchedulerManager;
import com.talvotro.welove.tools.scheduler.SerialSchedulerTask;
import com.talvotro.welove.views.activity.CommonWebviewActivity;
import com.talvotro.welove.views.flexibleinputbar.XhsEmoticonsKeyBoard;
import com.talvotro.welove.views.flexibleinputbar.data.EmoticonEntity;
import com.talvotro.welove.views.flexibleinputbar.interfaces.EmoticonClickListener;
import com.talvotro.welove.views.flexibleinputbar.welove.Constants;
import com.talvotro.welove.views.flexibleinputbar.welove.emoji.EmojiBean;
import com.talvotro.welove.views.flexibleinputbar.widget.XhsEmoticonsKeyBoardNew;
import com.talvotro.welove.views.home.ChatEditText;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The activity is handed to the photo adapter as its photo loader, and registerUploadView, from
 * PhotoUploadListener, is how each upload cell is linked to its client id for later progress
 * updates.
 */
public class NewlifePostActivity extends ScreenLockBaseActivity implements PhotoUploadListener {

    /**
     * Cleared while a publish request is in flight and set again when its result or error arrives,
     * so repeated taps on the publish button do not send a second request meanwhile.
     */
    private boolean publishEnabled = true;
    public static int REQUEST_CODE_PICK = 1001;
    /**
     * Intent extra holding the LifeTabListResult whose tabs supply the tab id at publish time; it
     * is also forwarded to the group chooser.
     */
    public static String EXTRA_LIST = "list";
    public static String EXTRA_POSITION = "position";
    public static int REQUEST_POST = 1002;
    /**
     * Stays null when the intent has no such extra or it holds another type; publish reads its
     * tabs by groupIndex.
     */
    private LifeTabListResult tabListResult;
    /**
     * One-based tab position read from EXTRA_POSITION; the default of 0 means no group is chosen
     * yet, and publish then opens the group chooser.
     */
    private int groupIndex;
    /**
     * The same limit feeds the remaining-count display, which counts emoticon codes as one each,
     * and checkContent, which counts raw characters.
     */
    private int maxContentLength = 2000;//发帖内容限制
    /**
     * Only this request code is handled in onRequestPermissionsResult; any other goes to the base
     * class.
     */
    private int PERMISSION_REQUEST_CODE = 21;
    /**
     * Flipped by the tell button in the keyboard bar; publish sends it as 1 or 0 and, on success,
     * also sends a tell feed when it is set.
     */
    private boolean tellSelected = false;
    /**
     * Last screen y of the keyboard bar's top line, so the layout listener only acts when that
     * line has actually moved.
     */
    private int lastKeyboardTop = 0;
    /**
     * Extra row inside the keyboard bar, hidden at start and shown only while the bar sits well
     * above the display bottom.
     */
    private RelativeLayout ekBarViewsLayout;
    /**
     * Paths returned by the picker, kept in a field so the background task that builds upload
     * tasks can read them.
     */
    List<String> selectedPaths;

    /**
     * These views are bound by ButterKnife.bind in onCreate, so none of them may be touched before
     * that call.
     */
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.rv_post_image)
    RecyclerView rvPostImage;
    @BindView(R.id.rl_delete_photo)
    RelativeLayout rlDeletePhoto;
    @BindView(R.id.tv_delete_photo)
    TextView tvDeletePhoto;
    @BindView(R.id.iv_delete_photo)
    ImageView ivDeletePhoto;
    @BindView(R.id.rl_long_press_guide)
    RelativeLayout rlLongPressGuide;
    @BindView(R.id.iv_long_press_guide)
    ImageView ivLongPressGuide;
    @BindView(R.id.view_line)
    View viewLine;
    /**
     * Title and content may hold emoticon codes, a run of digits in square brackets such as [12],
     * which the length checks treat as one character.
     */
    @BindView(R.id.feed_title)
    ChatEditText feedTitle;
    @BindView(R.id.feed_content)
    ChatEditText feedContent;
    @BindView(R.id.feed_text_cardview)
    CardView feedTextCardview;
    /**
     * Shows how many of maxContentLength characters remain, formatted through the
     * album_desc_text_count string.
     */
    @BindView(R.id.tv_feed_text_count)
    TextView tvFeedTextCount;
    @BindView(R.id.tv_before_post)
    TextView tvBeforePost;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Emoticon keyboard bar whose edit target follows whichever of the two text fields gains
     * focus.
     */
    @BindView(R.id.ek_bar)
    XhsEmoticonsKeyBoardNew ekBar;
    @BindView(R.id.toolbar_layout)
    RelativeLayout toolbarLayout;

    /**
     * Passed to both the adapter and the drag callback; it may hold a null entry, expected at
     * index 0, which the loops in this class skip as the placeholder cell.
     */
    private ArrayList<PhotoItem> photoList;
    private NewLifePostFeedPhotoRVAdapter photoAdapter;
    /**
     * Set only in onServiceConnected while resumed, and cleared on pause or disconnect; while it
     * is null, publish and long-press dragging do nothing.
     */
    private NewLifeUpLoadPhotoService uploadService;
    /**
     * True between onResume and onPause; onServiceConnected reads it before registering the upload
     * listener.
     */
    private boolean resumed;

    /**
     * Reads the group position and tab list from the intent before any view setup, then builds the
     * views; initViews must create the photo list and adapter before restoreDraft adds to them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_life_post_feed);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        groupIndex = intent.getIntExtra(EXTRA_POSITION, 0);
        Serializable serializableExtra = intent.getSerializableExtra(EXTRA_LIST);
        // A missing extra or one of another type leaves tabListResult null.
        if (serializableExtra != null && serializableExtra instanceof LifeTabListResult) {
            tabListResult = (LifeTabListResult) serializableExtra;
        }
        initToolbar();
        initViews();
        initEkBar();
        restoreDraft();
        // Kept for onResume, which runs after onCreate and binds with this intent.
        serviceIntent = new Intent(this, NewLifeUpLoadPhotoService.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // The service is bound on every resume and unbound on every pause, so the listener is only
        // registered while the screen is visible.
        if (serviceIntent == null) {
            serviceIntent = new Intent(this, NewLifeUpLoadPhotoService.class);
        }
        // BIND_AUTO_CREATE creates the service if it is not running; the listener itself is
        // registered later in onServiceConnected, and only if resumed is still true then.
        bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared before unbinding so a connection delivered after this point is ignored by
        // onServiceConnected.
        resumed = false;
        // The listener is removed before unbinding so upload callbacks stop touching views while
        // the screen is paused.
        if (uploadService != null) {
            uploadService.unregisterUploadListener("NewLifePostActivity");
            uploadService = null;
        }
        // Unbinds the shared connection that onResume and the other bind calls in this class use.
        unbindService(serviceConnection);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Adapts the shared keyboard bar for posting: its own chat field and send button are hidden,
     * the tell toggle is shown with a label picked by the user's gender, and a layout listener
     * shows or hides the extra row as the bar moves.
     */
    private void initEkBar() {
        final ChatEditText etChat = (ChatEditText) ekBar.findViewById(R.id.et_chat);
        final TextView tvTell = (TextView) ekBar.findViewById(R.id.tv_tell);
        final RelativeLayout rlTell = (RelativeLayout) ekBar.findViewById(R.id.rl_tell);
        TextView btnSend = (TextView) ekBar.findViewById(R.id.btn_send);
        final ImageView ivTell = (ImageView) ekBar.findViewById(R.id.iv_tell);

        // The tell label comes from one of two strings, chosen by isMale() of the signed-in user.
        if (!SessionManager.getInstance().getSelfUser().isMale()) {
            tvTell.setText(ResourceUtil.getStr(R.string.ab_life_feed_item_tell_he_text));
        } else {
            tvTell.setText(ResourceUtil.getStr(R.string.ab_life_feed_item_tell_she_text));
        }

        // Returning false leaves touches unconsumed, so they still reach the bar's children as
        // usual.
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        };
        ekBar.setOnTouchListener(onTouchListener);
        rlTell.setVisibility(View.VISIBLE);
        // The bar's own send button is hidden because posting goes through the toolbar's publish
        // button.
        btnSend.setVisibility(View.GONE);
        ekBarViewsLayout = (RelativeLayout)ekBar.findViewById(R.id.ek_bar_views_layout);
        ekBarViewsLayout.setVisibility(View.GONE);
        // INVISIBLE hides the bar's chat field while keeping its space in the layout.
        etChat.setVisibility(View.INVISIBLE);

        // Each click flips tellSelected and swaps the icon to match, so the icon always shows the
        // value publish will send.
        rlTell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tellSelected) {
                    tellSelected = false;
                    ivTell.setImageResource(R.drawable.newlife_tell_normal);
                } else {
                    tellSelected = true;
                    ivTell.setImageResource(R.drawable.newlife_tell_selected);
                }
            }
        });

        // The title is the initial edit target; the focus listeners move it to whichever field
        // gains focus later.
        ekBar.setEdit(feedTitle);

        // Emoticon clicks go to emoticonClickListener, which inserts into or deletes from the
        // focused field.
        ekBar.initEmotionView(emoticonClickListener);
        final View keyboardUpLine = ekBar.findViewById(R.id.keyboard_up_line);
        WindowManager windowManager = (WindowManager) ekBar.getContext().getSystemService(Context.WINDOW_SERVICE);
        // Display height in pixels, read once and compared with the line's screen y on every
        // layout pass.
        final int displayHeight = windowManager.getDefaultDisplay().getHeight();
        keyboardUpLine.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                keyboardUpLine.getLocationOnScreen(location);

                // Reacts only when the bar's line has moved. When it sits within 300 pixels of the
                // display bottom the soft keyboard is taken as closed and the extra views are
                // hidden.
                if (lastKeyboardTop != location[1]) {
                    // Example on a display 1920 high: a line at y 1700 is 220 from the bottom,
                    // under 300, so the row is hidden; at y 1000 it is 920 away and the row is
                    // shown.
                    if (displayHeight - location[1] < 300) {
                        ekBarViewsLayout.setVisibility(View.GONE);
                    } else {
                        ekBarViewsLayout.setVisibility(View.VISIBLE);
                    }

                    lastKeyboardTop = location[1];
                }
            }
        });
    }

    //初始化editText的监听器
    private void initTextWatchers() {
        // Focus on the title makes it the keyboard bar's target and sets titleFocused, which
        // insertEmoticonText and deleteEmoticon read to pick a field.
        feedTitle.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                titleFocused = true;
                ekBar.setEdit(feedTitle);
            } else {
                titleFocused = false;
            }
        });
        feedContent.setImeOptions(EditorInfo.IME_ACTION_NONE);
        feedContent.setOnFocusChangeListener(this::onFeedContentFocusChange);

        //清除粘贴过来的其他图片样式
        feedTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Image spans pasted from elsewhere are stripped before each change, so only plain
                // text and emoticon codes stay in the field.
                if (s instanceof SpannableStringBuilder) {
                    SpannableStringBuilder ssb = (SpannableStringBuilder) s;
                    // Every image span across the whole text is collected and removed one by one;
                    // removing a span leaves the underlying characters in place.
                    ImageSpan[] spans = ssb.getSpans(0, s.length(), ImageSpan.class);
                    if (spans != null && spans.length > 0) {
                        for (ImageSpan span : spans) {
                            ssb.removeSpan(span);
                        }
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The emptied flag is set once the title, with emoticon codes removed, becomes
                // empty, and is never reset here.
                String title = s.toString().replaceAll("\\[[0-9]+\\]", "");
                // A title made only of codes such as [1][2] also becomes empty once the codes are
                // removed, so it sets the flag too.
                if ((title == null || title.equalsIgnoreCase("")) && !titleEmptied) {

                    titleEmptied = true;
                }
                // Every edit is saved as the draft title for the current user so it survives
                // leaving the screen.
                NewLifeDraftStore.getInstance().saveTitle(SessionManager.getInstance().getUserId(), s.toString());
            }
        });

        //清除粘贴过来的其他图片样式
        feedContent.addTextChangedListener(new TextWatcher() {
            // Strips pasted image spans from the content the same way the title watcher does.
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s instanceof SpannableStringBuilder) {
                    SpannableStringBuilder ssb = (SpannableStringBuilder) s;
                    ImageSpan[] spans = ssb.getSpans(0, s.length(), ImageSpan.class);
                    if (spans != null && spans.length > 0) {
                        for (ImageSpan span : spans) {
                            ssb.removeSpan(span);
                        }
                    }
                }
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            public void afterTextChanged(Editable s) {
                // The content draft is saved on every edit, before the counter is updated.
                NewLifeDraftStore.getInstance().saveContent(SessionManager.getInstance().getUserId(), s.toString());

                // Counts emoticon codes as one character each; a negative remainder turns the
                // counter red but does not block typing.
                int strCount = maxContentLength - countTextLength(s.toString());
                if (strCount < 0) {
                    tvFeedTextCount.setTextColor(ResourceUtil.getColor(R.color.ab_common_red));
                } else {
                    tvFeedTextCount.setTextColor(ResourceUtil.getColor(R.color.ab_life_group_count_color));
                }

                // Example: content ab[3] counts 3, so with the limit of 2000 the counter shows
                // 1997; at 2001 counted characters it shows -1 in red.
                tvFeedTextCount.setText(String.format(ResourceUtil.getStr(R.string.album_desc_text_count), String.valueOf(strCount)));
            }
        });
    }

    /**
     * Mirrors the title's focus listener, switching the keyboard bar to the content field and
     * keeping contentFocused in step.
     */
    private void onFeedContentFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            contentFocused = true;
            ekBar.setEdit(feedContent);
        } else {
            contentFocused = false;
        }
    }

    boolean titleEmptied;
    /**
     * Focus flags kept by the two focus listeners; the emoticon insert and delete paths use them,
     * so with both false nothing is inserted or deleted.
     */
    boolean contentFocused;
    boolean titleFocused;

    /**
     * Refills title, content and photos from the saved draft. Photos not yet uploaded are handed
     * back to the upload service so they resume; uploaded ones are only shown.
     */
    private void restoreDraft() {
        // Title and content drafts are looked up by user id, while the photo draft is read from
        // app preferences without one.
        String title = NewLifeDraftStore.getInstance().getTitle(SessionManager.getInstance().getUserId());
        String content = NewLifeDraftStore.getInstance().getContent(SessionManager.getInstance().getUserId());

        Object obj = AppPreferences.getInstance().getNewLifePhotoDraft();
        // Starts as an empty list so the size checks below work when no photo draft is stored.
        List<PhotoItem> photoItems = new ArrayList<>();
        if (obj != null && obj instanceof PhotoDraft) {
            photoItems = ((PhotoDraft) obj).getPhotoItems();
        }
        // Nothing is restored unless at least one of title, content or photos is present.
        if ((content != null && !TextUtils.isEmpty(content)) || (title != null && !TextUtils.isEmpty(title)) || photoItems.size() > 0) {
            if (!WeloveStringUtil.isEmpty(title)) {
                feedTitle.setText(title);
                // Puts the cursor at the end of the restored title.
                Selection.setSelection(feedTitle.getText(), title.length());
            }
            if (!WeloveStringUtil.isEmpty(content)) {
                feedContent.setText(content);
            }

            if (obj instanceof PhotoDraft) {
                if (photoItems != null && photoItems.size() > 0) {
                    // Relies on photoList and photoAdapter already existing, so initViews must run
                    // before this.
                    photoList.addAll(photoItems);
                    photoAdapter.setPhotos(photoList);
                    List<ImageUploadTask> imageUploadTasks = new ArrayList<>();
                    for (PhotoItem item : photoItems) {
                        // Only items not marked uploaded become tasks again, carrying their ids,
                        // paths, next index and upload state so the service can pick each one up
                        // where it stopped.
                        if (item.getStatus() != PhotoItem.STATUS_UPLOADED) {
                            ImageUploadTask imageUploadTask = new ImageUploadTask();
                            imageUploadTask.setRemoteId(item.getRemoteId());
                            imageUploadTask.setRemoteUrl(item.getRemoteUrl());
                            imageUploadTask.setClientId(item.getClientId());
                            imageUploadTask.setOriginalPath(item.getOriginalPath());
                            imageUploadTask.setCompressedPath(item.getCompressedPath());
                            imageUploadTask.setNextIndex(item.getNextIndex());
                            imageUploadTask.setUploadState(item.getUploadState());
                            imageUploadTasks.add(imageUploadTask);
                        }
                    }
                    // The restored tasks go out with the add action; the service is both started,
                    // so it keeps running when unbound, and bound through the shared connection.
                    Intent intent1 = new Intent(this, NewLifeUpLoadPhotoService.class);
                    intent1.setAction("add");
                    intent1.putExtra("IMAGE_UPLOAD_MODELS", (Serializable) imageUploadTasks);
                    startService(intent1);
                    bindService(intent1, serviceConnection, BIND_AUTO_CREATE);
                }
            }
        }
    }

    //统计字数
    private Pattern emoticonPattern = Pattern.compile("\\[[0-9]+\\]");

    /**
     * Counts each emoticon code such as "[12]" as one character, so "ab[3][45]" counts as 2
     * letters plus 2 emoticons, 4 in all.
     */
    private int countTextLength(String s) {
        // Matches are counted first, then removed, and the length of what is left is added; the
        // length is in UTF-16 chars, so a character outside the basic plane counts as two.
        int count = 0;
        Matcher matcher = emoticonPattern.matcher(s);
        while (matcher.find()) {
            count++;
        }
        int emotionCount = count;
        int textCount = s.replaceAll("\\[[0-9]+\\]", "").length();

        return emotionCount + textCount;
    }

    /**
     * On this screen's own request code, a dialog lists the missing permissions if any was denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (!PermissionManager.hasAllPermissionsGranted(grantResults)) {
                PermissionManager.showMissingPermissionDialog(permissions, NewlifePostActivity.this);
            }

            // The screen lock is switched back on whether or not the permissions were granted.
            ScreenLockManager.getInstance().setScreenLockEnabled(true);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Listeners are wired only when the toolbar view was bound; the back button goes through
     * onBackPressed and its draft prompt.
     */
    private void initToolbar() {
        if (toolbar != null) {
            tvTitle.setText(R.string.ab_group_publish_title);
            rlBack.setOnClickListener(this::onBackClicked);
            tvRight.setText(R.string.publish_post);
            tvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks run in order: the title first, the content only if the title passed,
                    // and publish only if both passed, so one tap shows at most one message.
                    if (publishEnabled) {

                        boolean isTitleOk = false;
                        String title = feedTitle.getText().toString();
                        int checkTitleRet = checkTitle(title);
                        // Codes 1 to 4 each show their own message; 5 is the only pass, and any
                        // other value leaves isTitleOk false.
                        switch (checkTitleRet) {
                            case 1:
                                ResourceUtil.showMsg(R.string.ab_group_publish_title_empty);
                                break;
                            case 2:
                                ResourceUtil.showMsg(R.string.ab_group_publish_title_no_char_error_tip);
                                break;
                            case 3:
                                ResourceUtil.showMsg(R.string.ab_group_publish_title_too_long);
                                break;
                            case 4:
                                ResourceUtil.showMsg(R.string.ab_group_publish_title_too_short);
                                break;
                            case 5:
                                isTitleOk = true;
                        }

                        boolean isContentOk = false;
                        if (isTitleOk) {
                            String content = feedContent.getText().toString();
                            int checkContentRet = checkContent(content);
                            // Any code other than 1 or 2 counts as a pass.
                            if (1 == checkContentRet) {
                                ResourceUtil.showMsg(R.string.ab_group_publish_content_empty_error_tip);
                            } else if (2 == checkContentRet) {
                                ResourceUtil.showMsg(R.string.ab_group_publish_content_too_long_tip);
                            } else {
                                isContentOk = true;
                            }
                        }

                        if (isContentOk) {
                            publish();
                        }
                    }
                }
            });
        }
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * Returns 1 when blank, 2 when it holds only emoticon codes, 4 when shorter than 6, 3 when
     * longer than 25, and 5 when valid. The order matters: the emptiness checks come first so the
     * length checks only see real text.
     */
    private int checkTitle(String title) {
        // The trim test also catches titles made only of whitespace.
        if (title == null || "".equalsIgnoreCase(title) || TextUtils.isEmpty(title.trim())) {
            return 1;
        }

        String titleTemp = title.replaceAll("\\[[0-9]+\\]", "");
        if (titleTemp.equalsIgnoreCase("")) {
            return 2;
        }

        // Example: abc[1] counts 4, under 6, so it returns 4; abcde[1] counts 6 and passes this
        // check.
        if (countTextLength(title) < 6) {
            return 4;
        }

        // Both the bare text and the text with emoticons counted as one each must stay within 25.
        if (titleTemp.length() > 25 || countTextLength(title) > 25) {
            // Example: 20 letters plus 6 codes has a bare length of 20 but counts 26, so it
            // returns 3.
            return 3;
        }
        return 5;
    }

    /**
     * Returns 1 for blank content, 2 when longer than the limit, 5 otherwise. Here the raw length
     * is used, so an emoticon code counts by all its characters, unlike the remaining-count shown
     * while typing.
     */
    private int checkContent(String content) {
        //内容校验：content最少一个非空白字符。
        if (content == null || TextUtils.isEmpty(content.trim())) {
            return 1;
        }

        // Example: 1995 letters plus two [12] codes is 2003 raw characters, over 2000, so this
        // returns 2 while the typing counter still showed 3 remaining.
        if (content.length() > maxContentLength) {
            return 2;
        }

        return 5;
    }

    /**
     * Gathers the uploaded photo ids, then either sends the publish request for the known tab or
     * opens the group chooser with the same title, content, ids, tab list and tell flag.
     */
    private void publish() {
        //判断是否所有图片发送完毕
        if (uploadService != null) {
            // Publishing waits until the service has no pending upload tasks, since the photo ids
            // are only set once each upload succeeds. With the service not yet bound nothing
            // happens and no message is shown.
            if (uploadService.uploadTasks.size() == 0) {
                StringBuilder photoIds = new StringBuilder();
                // When the list holds a null placeholder it sits at index 0, so the loop starts at
                // 1 and never calls getPhotoId on it. Photo ids are joined with commas, for
                // example "11,12,13".
                int size = photoList.contains(null) ? 1 : 0;
                // Ids come from getPhotoId, which the upload success callback set on each item.
                for (int i = size; i < photoList.size(); i++) {
                    if (photoIds.toString().isEmpty()) {
                        photoIds.append(photoList.get(i).getPhotoId());
                    } else {
                        photoIds.append(",").append(photoList.get(i).getPhotoId());
                    }
                }
                final String title = feedTitle.getText().toString();
                final String content = feedContent.getText().toString();
                // A positive groupIndex names a tab directly and is one above its index in the tab
                // list, so 1 selects tab 0. Zero sends the user to pick a group first.
                if (groupIndex > 0) {

                    //防止出现多条相同动态。
                    publishEnabled = false;

                    LifeFeedPublishReq req = new LifeFeedPublishReq(new ApiSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            handlePublishResult((LifeFeedPublishResult) o);
                        }

                        // Re-enables publishing, shows the audit message for status 2 and the sent
                        // message otherwise, sends the optional tell feed, clears both drafts and
                        // closes with the tab index as the result.
                        public void handlePublishResult(LifeFeedPublishResult result) {
                            publishEnabled = true;
                            if (result.getStatus() == 2 /*需要审核*/) {
                                ResourceUtil.showMsg(R.string.new_life_feed_audit);
                            } else {
                                ResourceUtil.showMsg(R.string.str_send_succeed);
                            }

                            //发送贴心动态
                            if (tellSelected) {
                                String feedContent = content;
                                // The tell message carries at most the first 40 characters of the
                                // content.
                                if (feedContent.length() > 40) {
                                    // Example: a 100-character content is cut to its characters 0
                                    // to 39.
                                    feedContent = feedContent.substring(0, 40);
                                }
                                NewLifeTellSender.sendTellFeed(getApplicationContext(), title, feedContent, result.getFeedId());
                            }

                            //移除草稿箱
                            NewLifeDraftStore.getInstance().clearDraft(SessionManager.getInstance().getUserId());
                            // Both the per-user text draft and the photo draft are cleared, so the
                            // next visit starts empty.
                            AppPreferences.getInstance().clearNewLifePhotoDraft();
                            Intent intentResult = new Intent();
                            // Passes back the zero-based tab index, the same shift used for the
                            // tab id below.
                            intentResult.putExtra("group", groupIndex - 1);
                            setResult(RESULT_OK, intentResult);
                            finish();
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            publishEnabled = true;
                            if (e instanceof ApiException) {
                                ResourceUtil.showMsg(((ApiException) e).getMessage());
                            }
                        }
                    }, this);
                    req.setTitle(title);
                    req.setContent(content);
                    req.setPhotoIds(photoIds.toString());
                    req.setTell(tellSelected ? 1 : 0);
                    // Example: groupIndex 3 reads getTabs().get(2) for the tab id.
                    req.setTabId(tabListResult.getTabs().get(groupIndex - 1).getTabId());
                    RequestManager.getInstance().execute(req);
                } else {
                    // The chooser gets the post as extras under request code 100, and
                    // onActivityResult passes its chosen group on to this screen's caller.
                    Intent intent = new Intent(NewlifePostActivity.this, NewLifeChooseGroupActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("content", content);
                    intent.putExtra("photoIds", photoIds.toString());
                    intent.putExtra("list", tabListResult);
                    intent.putExtra("isTell", tellSelected);
                    startActivityForResult(intent, 100);
                }
            } else {
                // Any pending task blocks publishing and shows a fixed message instead.
                ResourceUtil.showMsg("还有图片未发完");
            }
        }
    }

    /**
     * Sets up the help link, the remaining-count display and its font, the text watchers, and the
     * photo grid with long-press dragging and a drag-to-delete zone.
     */
    private void initViews() {
        tvBeforePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FastClickUtil filters rapid repeat taps on the same view id, so a quick second
                // tap does not open the help page again.
                if (FastClickUtil.notFastClick(v.getId())) {
                    Intent intent = new Intent(NewlifePostActivity.this, CommonWebviewActivity.class);
                    intent.putExtra("TITLE", "发帖必看");
                    intent.putExtra("WEB_URL", "https://www.app.example/static/vue/life_describle/index.html#/");
                    startActivity(intent);
                }
            }
        });

        // The timeline input cache is shown first and may then be replaced by a saved draft in
        // restoreDraft.
        feedContent.setText(InputCacheManager.getInstance().getTimelineInputCache());
        tvFeedTextCount.setText(String.format(ResourceUtil.getStr(R.string.album_desc_text_count), String.valueOf(maxContentLength)));
        long start = SystemClock.currentThreadTimeMillis();
        // The counter's font is loaded from assets each time the screen is created.
        Typeface roboto = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        tvFeedTextCount.setTypeface(roboto);
        // Watchers are attached after the cache text is set, so that text neither saves a draft
        // nor updates the counter, while restoreDraft, which runs later, does trigger them.
        initTextWatchers();

        // The list is created once here and kept for the life of the activity.
        if (photoList == null) {
            photoList = new ArrayList<>();
        }
        photoAdapter = new NewLifePostFeedPhotoRVAdapter();
        photoAdapter.setPhotos(photoList);

        photoAdapter.setItemClickListener(this::onPhotoItemClick);
        photoAdapter.setPhotoLoader(this);
        // Four photos per row.
        rvPostImage.setLayoutManager(new GridLayoutManager(this, 4));
        // 8 dp converted to pixels for the spacing between cells.
        rvPostImage.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(8)));
        rvPostImage.setAdapter(photoAdapter);
        // The drag callback is given the same list and adapter the grid uses.
        PhotoDragCallback photoDragCallback = new PhotoDragCallback(photoList, photoAdapter);
        photoDragCallback.setDragStateListener(new PhotoDragCallback.DragStateListener() {
            @Override
            public void onDeleteZoneHover(boolean inDeleteZone) {
                // The delete zone switches text, icon and background while a dragged photo hovers
                // over it.
                if (inDeleteZone) {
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
            public void onItemDragStateChanged(RecyclerView.ViewHolder viewHolder, boolean dragging) {
                // The delete zone is shown only while a drag is in progress.
                rlDeletePhoto.setVisibility(dragging ? View.VISIBLE : View.GONE);
                animatePhotoDrag(viewHolder, dragging);
            }
        });
        // Drags are started explicitly through startDrag in the long-press handler below.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(photoDragCallback);
        itemTouchHelper.attachToRecyclerView(rvPostImage);
        rvPostImage.addOnItemTouchListener(new PhotoTouchListener(rvPostImage) {
            @Override
            public void onItemLongClick(RecyclerView.ViewHolder viewHolder) {
                // Dragging is only allowed once every upload is done, and never for the
                // placeholder at position 0.
                if (uploadService != null && uploadService.uploadTasks != null && uploadService.uploadTasks.size() == 0 && photoList != null) {
                    // Closes any open emoticon panel before the drag begins.
                    resetEmoticonKeyboard();
                    if (photoList.contains(null)) {
                        if (viewHolder.getLayoutPosition() != 0) {
                            hideLongPressGuide();
                            itemTouchHelper.startDrag(viewHolder);
                        }
                    } else {
                        hideLongPressGuide();
                        itemTouchHelper.startDrag(viewHolder);
                    }

                }


            }

            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder) {
            }
        });
    }


    /**
     * Operate 0 opens the picker for more photos; operate 1 opens an uploaded photo for editing or
     * resends a failed one, and any other status does nothing.
     */
    private void onPhotoItemClick(View v, ArrayList<PhotoItem> list, int operate, int position) {
        if (operate == 0) {
            // maxSelectable is 12 minus the list size plus one, which leaves room for the
            // placeholder entry: with the placeholder and 4 photos, 12 - 5 + 1 = 8 more can be
            // picked; results come back under request code 400.
            Matisse.from(this).choose(MimeType.ofImage(), false).theme(R.style.Matisse_Welove).countable(true).capture(false)
                    .captureStrategy(new CaptureStrategy(true, "com.talvotro.welove.fileprovider", ResourceUtil.getStr(R.string.welove_album)))
                    .maxSelectable(12 - list.size() + 1).restrictOrientation(1).thumbnailScale(0.85f)
                    .spanCount(4).imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine()).setOnSelectedListener(NewlifePostActivity::logSelectedPaths)
                    .showSingleMediaType(true).originalEnable(false).maxOriginalSize(10).autoHideToolbarOnSingleTap(true).f(1).f(false).setOnCheckedListener(NewlifePostActivity::logChecked).forResult(400);

        } else if (operate == 1) {
            if (list.get(position).getStatus() == PhotoItem.STATUS_UPLOADED) {
                Intent intent = new Intent(NewlifePostActivity.this, NewLifeEditSelectedImageActivity.class);
                // The edit screen receives the adapter's filterValidPhotos result, and any
                // deletions come back under request code 703.
                intent.putExtra("selected_photo_path", photoAdapter.filterValidPhotos(list));
                // Position is shifted down by one to skip the placeholder cell that the edit
                // screen does not get.
                intent.putExtra("position", position - 1);
                startActivityForResult(intent, 703);
            } else if (list.get(position).getStatus() == PhotoItem.STATUS_FAILED) {
                Intent intent1 = new Intent(this, NewLifeUpLoadPhotoService.class);
                intent1.setAction("resend");
                // Only the one failed PhotoItem is sent, with the resend action, while the add
                // action carries a list of tasks.
                intent1.putExtra("IMAGE_UPLOAD_MODELS", (Serializable) list.get(position));
                startService(intent1);
                bindService(intent1, serviceConnection, BIND_AUTO_CREATE);
            }
        }
    }

    /**
     * The picker's selection and check callbacks only write what was picked to the log.
     */
    private static void logSelectedPaths(List<Uri> paths, List<String> pathList) {
        Log.e("onSelected", "onSelected: pathList=" + pathList);
    }

    private static void logChecked(boolean isChecked) {
        Log.e("isChecked", "onCheck: isChecked=" + isChecked);
    }

    /**
     * 重置表情键盘状态
     */
    public void resetEmoticonKeyboard() {
        ekBar.reset();
    }

    /**
     * One connection object is reused by every bind in this class, so each connect runs the same
     * listener setup.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            try {
                // A connection that arrives after the screen has paused is ignored, keeping the
                // listener tied to the resumed state.
                if (resumed) {
                    // The cast works only for a service in this process whose binder is a
                    // LocalBinder; any exception here is caught and logged below.
                    NewLifeUpLoadPhotoService.LocalBinder binder = (NewLifeUpLoadPhotoService.LocalBinder) iBinder;
                    uploadService = binder.getService();
                    // Registering under a fixed tag lets onPause and onServiceDisconnected remove
                    // this same listener.
                    uploadService.registerUploadListener("NewLifePostActivity", new NewLifeUpLoadPhotoService.UploadListener() {
                        @Override
                        public void onSucceed(String clientId, long remoteId, Photo photo) {
                            Analytics.logEvent("app", "photo_upload", "forum", Analytics.STATUS_SUCCESS, Analytics.STATUS_SUCCESS);
                            // Each callback finds the upload's view by client id; when there is no
                            // entry, the whole update is skipped, including the status change and
                            // draft save.
                            WeakReference<UpLoadImageView> wefView = UploadViewRegistry.getInstance().getViewMap().get(clientId);
                            if (wefView != null) {
                                UpLoadImageView iv_upload = wefView.get();
                                if (iv_upload != null) {
                                    iv_upload.setInProgress(false);
                                }
                                ArrayList<PhotoItem> photoItems = photoAdapter.getPhotos();
                                // Skips the null placeholder at index 0, if present, when matching
                                // the finished upload by client id.
                                int startIndex = photoItems.contains(null) ? 1 : 0;
                                for (int i = startIndex; i < photoItems.size(); i++) {
                                    // A match is marked uploaded and given the server photo id
                                    // that publish later joins into the request.
                                    if (clientId.equals(photoItems.get(i).getClientId())) {
                                        photoItems.get(i).setStatus(PhotoItem.STATUS_UPLOADED);
                                        photoItems.get(i).setPhotoId(photo.getPhotoId());
                                    }
                                }
                                if (photoItems != null) {
                                    // Saving after each status change keeps the photo draft in
                                    // step with what has uploaded or failed.
                                    AppPreferences.getInstance().saveNewLifePhotoDraft(photoItems);
                                    photoAdapter.setPhotos(photoItems);
                                }
                                // The entry is dropped, so later callbacks for this client id find
                                // nothing.
                                UploadViewRegistry.getInstance().getViewMap().remove(clientId);
                            }

                        }

                        @Override
                        public void onFailed(String clientId, long remoteId, int errorCode) {
                            Analytics.logEvent("app", "photo_upload", "forum", Analytics.STATUS_FAILURE, errorCode + "");
                            WeakReference<UpLoadImageView> wefView = UploadViewRegistry.getInstance().getViewMap().get(clientId);
                            if (wefView != null) {
                                UpLoadImageView iv_upload = wefView.get();
                                // A failed upload keeps the progress view shown with progress -1
                                // so the photo reads as failed.
                                if (iv_upload != null) {
                                    iv_upload.setInProgress(true);
                                    iv_upload.setProgress(-1);
                                }

                                ArrayList<PhotoItem> photoItems = photoAdapter.getPhotos();
                                int startIndex = photoItems.contains(null) ? 1 : 0;
                                for (int i = startIndex; i < photoItems.size(); i++) {
                                    if (clientId.equals(photoItems.get(i).getClientId())) {
                                        // Failed items keep no photo id, and a click on one of
                                        // them sends it back to the service with the resend
                                        // action.
                                        photoItems.get(i).setStatus(PhotoItem.STATUS_FAILED);
                                    }
                                }
                                if (photoItems != null) {
                                    AppPreferences.getInstance().saveNewLifePhotoDraft(photoItems);
                                    photoAdapter.setPhotos(photoItems);
                                }
                                UploadViewRegistry.getInstance().getViewMap().remove(clientId);
                            }
                        }

                        @Override
                        public void onProgress(String clientId, double percentage) {
                            WeakReference<UpLoadImageView> wefView = UploadViewRegistry.getInstance().getViewMap().get(clientId);
                            if (wefView != null) {
                                UpLoadImageView iv_upload = wefView.get();
                                if (iv_upload != null) {
                                    // percentage is a fraction, so 0.42 becomes 42.
                                    updateUploadProgress(iv_upload, (int) (percentage * 100));
                                }
                            }
                        }

                        @Override
                        public void onTasksChanged() {

                        }

                    });
                } else {
                    WeloveLog.w("timeline feed upload service", "timelineFeedUploadService bound and connected, not running...");
                }
            } catch (Exception e) {
                Log.e("NewlifePostActivity", "", e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Clearing the reference stops publish and long-press dragging from using a service
            // that is gone.
            if (uploadService != null) {
                uploadService.unregisterUploadListener("NewLifePostActivity");
                uploadService = null;
            }
        }
    };

    /**
     * 创建一个表情点击事件监听.
     */
    private EmoticonClickListener emoticonClickListener = new EmoticonClickListener() {
        @Override
        public void onEmoticonClick(Object o, int actionType, boolean isDelBtn) {
            // For both the emoji and kaomoji tabs the delete button calls deleteEmoticon, which
            // acts on the field picked by the focus flags.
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

                String content = null;
                // Emoji are encoded by EmojiParser and inserted at the cursor of the field with
                // real focus; kaomoji text is inserted as is, following the focus flags.
                if (actionType == Constants.EMOTICON_CLICK_EMOJI) {
                    if (o instanceof EmojiBean) {
                        content = ((EmojiBean) o).emoji;
                    }
                    insertEmoji(content);
                } else if (actionType == Constants.EMOTICON_CLICK_KAOMOJI) {
                    if (o instanceof EmoticonEntity) {
                        content = ((EmoticonEntity) o).getContent();
                    }
                    insertEmoticonText(content);
                }
            }
        }
    };


    /**
     * Tapping the guide image hides the long-press hint for good.
     */
    @OnClick(R.id.iv_long_press_guide)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_long_press_guide:
                hideLongPressGuide();
                break;
            default:
                break;
        }
    }

    private void hideLongPressGuide() {
        if (rlLongPressGuide != null)
            rlLongPressGuide.setVisibility(View.GONE);
        // The preference is switched off even when the view is already gone, so the hint stays
        // hidden on later visits.
        AppPreferences.getInstance().setShowLongPressGuide(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    private void updateUploadProgress(UpLoadImageView view, int percent) {
        // Progress updates are dropped while makeProgressSlow is false, but 100 percent always
        // gets through. Only positive values are applied.
        if (!ProgressTooFastUtil.makeProgressSlow() && percent != 100) {
            return;
        }

        // Even a 0 percent update marks the view as in progress; only setting the value is
        // skipped.
        view.setInProgress(true);

        if (percent > 0)
            view.setProgress(percent);
    }

    /**
     * A later call for the same client id replaces the view stored earlier for it.
     */
    @Override
    public void registerUploadView(String clientId, UpLoadImageView uploadImageView) {
        UploadViewRegistry.getInstance().putView(clientId, new WeakReference<UpLoadImageView>(uploadImageView));
    }




    /**
     * Maps an upload's client id to its image view through weak references, so a finished or
     * discarded view can be collected; entries are removed when an upload succeeds or fails.
     */
    public static class UploadViewRegistry {
        private static UploadViewRegistry instance = new UploadViewRegistry();
        /**
         * getViewMap returns this map itself, so the upload callbacks remove entries from it
         * directly.
         */
        private Map<String, WeakReference<UpLoadImageView>> viewMap = new HashMap<>();

        private UploadViewRegistry() {

        }

        public static UploadViewRegistry getInstance() {
            if (instance == null) {
                instance = new UploadViewRegistry();
            }

            return instance;
        }

        public Map<String, WeakReference<UpLoadImageView>> getViewMap() {
            return viewMap;
        }

        public void putView(String clientId, WeakReference<UpLoadImageView> uploadImageView) {
            viewMap.put(clientId, uploadImageView);
        }
    }

    private Intent serviceIntent;

    /**
     * 退出时的确认弹框，可保存草稿
     */
    private void confirmExit() {
        // With no content and at most the placeholder entry the screen closes without asking; a
        // title alone does not trigger the dialog.
        if ((WeloveStringUtil.isEmpty(feedContent.getText().toString()) && (photoList == null || photoList.size() <= 1))) {
            // Example: empty content with only the placeholder entry, size 1, closes at once; with
            // one photo added, size 2, the dialog is shown.
            finish();
        } else {
            // Otherwise a dialog asks about the draft: confirm keeps what has been saved and
            // closes, cancel clears both drafts and closes.
            SimpleConfirmDialogFragment dialogFragment = new SimpleConfirmDialogFragment();

            dialogFragment.setContent(getResources().getString(R.string.new_life_save));

            dialogFragment.setListener(new SimpleConfirmDialogFragment.ConfirmListener() {
                @Override
                public void onConfirm(Object bindData, int code) {
                    // The drafts were already saved by the watchers and upload callbacks, so
                    // confirming only closes the screen and reports the save.
                    finish();
                    ResourceUtil.showMsg(R.string.new_life_save_success);
                }

                @Override
                public void onCancel(Object bindData, int code) {
                    NewLifeDraftStore.getInstance().clearDraft(SessionManager.getInstance().getUserId());
                    AppPreferences.getInstance().clearNewLifePhotoDraft();
                    finish();
                }
            });

            dialogFragment.showDialog(getSupportFragmentManager());
        }
    }

    @Override
    public void onBackPressed() {
        // Every back press, including the toolbar's back button, goes through confirmExit.
        confirmExit();
    }

    /**
     * Holds one spacing value in pixels and applies it to every cell the same way, whatever its
     * position in the grid.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpaceItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Each cell gets spacing on its left and bottom only.
            outRect.left = spacing;
            outRect.right = 0;
            outRect.top = 0;
            outRect.bottom = spacing;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Three request codes are handled: 400 from the picker, 100 from the group chooser and 703
        // from the photo edit screen.
        if (requestCode == 400) {
            if (resultCode == RESULT_OK && data != null) {
                // Kept in a field so the background task can read the paths.
                selectedPaths = Matisse.obtainPathResult(data);
                // doAsync compresses the photos and builds the tasks on the default serial
                // scheduler, and onCompletedOnMainThread then starts the uploads and updates the
                // grid.
                AsyncSerialSchedulerManager.getInstance().execute(
                        "default", new SerialSchedulerTask() {
                            protected Object doAsync() {
                                return buildUploadTasks();
                            }

                            protected void onCompletedOnMainThread(Object result) {
                                ArrayList<ImageUploadTask> uploadTasks = (ArrayList<ImageUploadTask>) result;
                                startUpload(uploadTasks);
                            }

                            protected ArrayList<ImageUploadTask> buildUploadTasks() {
                                if (selectedPaths == null) {
                                    return null;
                                }

                                // Capacity matches the path count; skipped paths leave the list
                                // shorter.
                                ArrayList<ImageUploadTask> tasks1 = new ArrayList<>(selectedPaths.size());

                                for (int i = 0; i < selectedPaths.size(); i++) {
                                    String filePath = selectedPaths.get(i);
                                    if (WeloveLog.isLogEnabled()) {
                                        WeloveLog.d("path in doAsync " + filePath);
                                    }

                                    if (WeloveStringUtil.isEmpty(filePath)) {
                                        continue;
                                    }

                                    // Each task records the position of the next photo in the same
                                    // batch, so the selection order travels with the uploads; a
                                    // skipped empty path or failed compression leaves a gap in
                                    // that chain.
                                    ImageUploadTask photoFeedModel = buildUploadTask(filePath, nextPhotoIndex(i, selectedPaths.size()));
                                    // A null task means compression left no file, and that photo
                                    // is left out.
                                    if (photoFeedModel == null) {
                                        if (WeloveLog.isLogEnabled()) {
                                            WeloveLog.d("photoFeedModel is null");
                                        }

                                        continue;
                                    }

                                    tasks1.add(photoFeedModel);
                                }

                                return tasks1;
                            }

                            protected void startUpload(ArrayList<ImageUploadTask> photoFeedModels) {
                                // A null result, which comes from a null path list, only logs an
                                // error.
                                if (photoFeedModels != null) {
                                    Intent intent1 = new Intent(NewlifePostActivity.this, NewLifeUpLoadPhotoService.class);
                                    intent1.setAction("add");
                                    intent1.putExtra("IMAGE_UPLOAD_MODELS", (Serializable) photoFeedModels);
                                    startService(intent1);
                                    bindService(intent1, serviceConnection, BIND_AUTO_CREATE);
                                    for (ImageUploadTask photoFeedModel : photoFeedModels
                                    ) {
                                        // Each task becomes a new PhotoItem appended after the
                                        // existing entries, then the whole list is saved as the
                                        // photo draft and shown.
                                        PhotoItem photoItem = new PhotoItem(photoFeedModel);
                                        photoList.add(photoItem);
                                    }
                                    AppPreferences.getInstance().saveNewLifePhotoDraft(photoList);
                                    photoAdapter.setPhotos(photoList);
                                    // The long-press hint appears once there are at least two
                                    // entries, and only until the user dismisses it.
                                    if (photoList.size() > 1 && AppPreferences.getInstance().isShowLongPressGuide()) {
                                        rlLongPressGuide.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    WeloveLog.e("crashed !!!");
                                }
                            }

                        });
            }
        }else if(requestCode == 100){
            if(resultCode == RESULT_OK){
                // The group chooser's choice is handed back to this screen's caller unchanged, and
                // this screen closes.
                int group = data.getIntExtra("group", 0);
                Intent intentResult = new Intent();
                intentResult.putExtra("group", group);
                setResult(RESULT_OK, intentResult);
                finish();
            }
        } else if (requestCode == 703) {
            if (resultCode == RESULT_OK) {
                // deleteList holds the photos that were removed on the edit screen.
                ArrayList<PhotoItem> deleteList = (ArrayList<PhotoItem>) data.getSerializableExtra("deleteList");
                for (PhotoItem item : deleteList
                ) {
                    // Each photo removed on the edit screen is looked up and taken out of the
                    // adapter here.
                    int index = photoAdapter.indexOfPhoto(item);
                    // removePhoto is called with whatever index indexOfPhoto gives for each item.
                    photoAdapter.removePhoto(index);
                }
                // The draft is saved from the adapter's list after the removals, then the grid is
                // refreshed.
                AppPreferences.getInstance().saveNewLifePhotoDraft(photoAdapter.getPhotos());
                photoAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Runs inside the background task and draws a new client id for each photo, even when
     * compression fails and the id goes unused.
     */
    public ImageUploadTask buildUploadTask(String filePath, int albumIndex) {
        String clientId = FeedClientIdGenerator.getInstance().nextClientId();
        ImageCompressor imageCompressor = ImageCompressor.getInstance(getApplicationContext());
        File file = new File(filePath);
        // The file is turned into a content URI through UriUtil, and its string form is what the
        // compressor receives.
        Uri uri = UriUtil.getUriForFile(this, file);
        // The photo is compressed before upload; when no compressed file results the task is
        // skipped by returning null.
        String compressedImagePath = imageCompressor.compressImage(uri.toString(), 1280, 1920, 500);
        // The compressed path is trusted only if a file really exists there.
        File compressedFile = new File(compressedImagePath);
        if (compressedFile.exists()) {
            ImageUploadTask imageUploadTask = new ImageUploadTask();
            imageUploadTask.setClientId(clientId);
            imageUploadTask.setRemoteId(0L);
            imageUploadTask.setRemoteUrl("");
            imageUploadTask.setCompressedPath(compressedImagePath);
            imageUploadTask.setOriginalPath(filePath);
            // albumIndex comes from nextPhotoIndex and is -1 for the last or only photo in the
            // batch.
            imageUploadTask.setNextIndex(albumIndex);
            // A new task starts in upload state 0 with no remote id or url yet.
            imageUploadTask.setUploadState(0);

            return imageUploadTask;
        } else {
            return null;
        }
    }

    // 在光标处插入文本
    private void insertAtCursor(String tag) {
        // Inserts into the content field when it has focus, otherwise into the title; a missing
        // cursor inserts at the start and the cursor moves past the new text.
        EditText editText = feedTitle;
        // Real focus is checked here rather than the focus flags.
        if (feedContent.hasFocus()) {
            editText = feedContent;
        }

        // Example: inserting [5] at index 4 puts the cursor at 7.
        int index = editText.getSelectionEnd();
        if (index < 0) {
            index = 0;
        }
        editText.getText().insert(index, tag);
        editText.setSelection(index + tag.length());

    }

    private void insertEmoji(String emoji) {
        // The encoded emoji goes through insertAtCursor, which picks the field by real focus.
        String content = EmojiParser.encode(emoji);
        insertAtCursor(content);
    }

    /**
     * Unlike insertAtCursor this relies on the focus flags, so the text is inserted into whichever
     * field last reported focus.
     */
    private void insertEmoticonText(String emoticonText) {
        // Each flag is checked on its own, and the text goes in at that field's selection end.
        if (contentFocused) {
            int index = feedContent.getSelectionEnd();
            Editable editable = feedContent.getText();
            editable.insert(index, emoticonText);
        }

        if (titleFocused) {
            int index = feedTitle.getSelectionEnd();
            Editable editable = feedTitle.getText();
            editable.insert(index, emoticonText);
        }

    }

    /**
     * Deletion follows the same focus flags as insertEmoticonText.
     */
    private void deleteEmoticon() {
        if (contentFocused) {
            XhsEmoticonsKeyBoard.delClick(feedContent);
        }

        if (titleFocused) {
            XhsEmoticonsKeyBoard.delClick(feedTitle);
        }
    }

    /**
     * Returns the index of the photo after this one in a batch, or -1 when there is none. Example
     * with three photos: index 0 gives 1, index 1 gives 2, index 2 gives -1. A batch of one always
     * gives -1.
     */
    public int nextPhotoIndex(int index, int photosCount) {
        if (photosCount == 1) {
            return -1;
        }

        int nextPhotoIndex = index + 1;
        if (nextPhotoIndex == photosCount) {
            return -1;
        }

        return nextPhotoIndex;
    }

    private void animatePhotoDrag(RecyclerView.ViewHolder viewHolder, boolean isStart) {
        if (viewHolder == null) {
            return;
        }
        if (isStart) {
            // The picked cell scales up with item_scale_to_large, and clearAnimation on release
            // returns it to its normal size.
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.item_scale_to_large);
            viewHolder.itemView.startAnimation(animation);
            // While dragging, the photo grid and delete zone are raised above the text card so the
            // dragged photo stays visible; the card is raised again when the drag ends.
            rvPostImage.bringToFront();
            rlDeletePhoto.bringToFront();
        } else {
            viewHolder.itemView.clearAnimation();
            feedTextCardview.bringToFront();
        }
    }
}
