/*
 * Shows a full-screen, swipeable gallery of album photos read from the local cache, with the date,
 * index, comment count and a collapsible description of the current page. onCreate loads the list,
 * reads the intent extras, builds PhotoAdapter over that same list, then wires the toolbar, the
 * page listener and the buttons, in that order. The adapter loads each page with Glide, and the
 * selected page's load resumes the postponed shared-element enter transition. Deleting goes from a
 * chooser to a confirm dialog to a server request. Removed ids build up and are returned as a
 * comma-separated result extra when the screen finishes.
 */
package com.talvotro.welove.album;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.core.app.SharedElementCallback;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.text.Html;
import android.text.Layout;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alexvasilkov.gestures.views.GestureImageView;
import android.graphics.drawable.Drawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.talvotro.welove.R;
import com.talvotro.welove.cache.CacheManager;
import com.talvotro.welove.dialog.SimpleChooserDialogFragment;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
import com.talvotro.welove.rxapi.album.requset.AlbumPhotoDeleteReq;
import com.talvotro.welove.rxapi.album.response.AlbumPhotoDeleteResult;
import com.talvotro.welove.rxnetwork.base.error.handler.ActivityErrorHandler;
import com.talvotro.welove.network.error.ErrorHandler;
import com.talvotro.welove.rxnetwork.base.error.handler.ErrorMessageHandler;
import com.talvotro.welove.rxnetwork.base.manager.RequestManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.timeline.comment.TimelineSingleFeedActivity;
import com.talvotro.welove.timeline.gallery.model.PhotoInfo;
import com.talvotro.welove.timeline.gallery.model.TimelineFeedItem;
import com.talvotro.welove.tools.BitmapUtil;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.FlurryUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.views.gallery.GalleryGestureListener;
import com.talvotro.welove.views.gallery.GalleryItem;
import com.talvotro.welove.views.gallery.GalleryViewListener;
import com.talvotro.welove.views.gallery.SlideDownDragView;
import com.talvotro.welove.views.loading.LoadingDialog;
import com.talvotro.welove.views.pageindicator.GalleryCacheSerializer;
import com.talvotro.welove.views.pageindicator.TouchTextView;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Receives chooser and confirm callbacks from the dialogs it opens, and single-tap and long-press
 * callbacks for the gallery.
 */
@SuppressWarnings("unchecked")
public class AlbumImagePageIndicatorActivityV2 extends ScreenLockBaseActivity implements SimpleChooserDialogFragment.ChooserListener, SimpleConfirmDialogFragment.ConfirmListener, GalleryViewListener, GalleryGestureListener {

    /**
     * ALBUM_ID, NEED_COUNT_INFO and NEED_COMMENTS are read in initFromIntent, and
     * DELETED_PHOTO_IDS keys the result extra built in finishWithResult.
     */
    public static final String NEED_INDICATOR = "need_indicator";
    public static final String POSITION = "indicator_position";
    public static final String NEED_COUNT_INFO = "need_count_info";
    public static final String ALBUM_ID = "album_id";
    public static final String NEED_COMMENTS = "need_comments";
    public static final String DELETED_PHOTO_IDS = "deleted_photo_ids";

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.comments_count_btn)
    LinearLayout commentsCountBtn;

    @BindView(R.id.iv_good)
    ImageView ivGood;

    @BindView(R.id.tv_indicator)
    TextView tvIndicator;

    @BindView(R.id.tv_good_count)
    TextView tvGoodCount;

    @BindView(R.id.iv_comment)
    ImageView ivComment;

    @BindView(R.id.comments_count)
    TextView commentsCount;

    @BindView(R.id.debugPhotoUri)
    TextView debugPhotoUri;

    @BindView(R.id.full_screen_img_desc)
    TouchTextView descriptionTv;

    @BindView(R.id.pager)
    ViewPager vpAlbumPreview;

    @BindView(R.id.mask)
    ImageView mask;

    @BindView(R.id.rl_background)
    RelativeLayout rlBackground;

    @BindView(R.id.full_screen_img_bottom_bar)
    LinearLayout fullScreenImgBottomBar;

    @BindView(R.id.full_screen_img_info_bar)
    RelativeLayout fullScreenImgInfoBar;

    private SimpleChooserDialogFragment chooserDialog;
    private TextView timeView;

    private RelativeLayout operateLayout;
    private RelativeLayout saveButton;
    private RelativeLayout backLayout;
    private PhotoAdapter photoAdapter;

    /**
     * Index of the page on screen. onPageSelected keeps it current and handleDeleteResult clamps
     * it after a deletion. onConfirm deletes the item at this index.
     */
    private int currentPosition;
    /**
     * The caller's position. It only enters the shared-element transition name, so the caller and
     * this screen must build names from the same pair of numbers.
     */
    private int adapterPosition;
    private boolean needCountInfo;
    private boolean needComments;
    /**
     * True while the toolbar and bottom bar are shown. The description can only expand, and only
     * gets its hint, while this is true.
     */
    private boolean toolbarVisible = true;
    /**
     * True while expandDescription's taller layout and the mask are active.
     */
    private boolean descriptionExpanded = false;
    /**
     * Set when the description needs more than two lines. Only then does a tap on it expand it.
     */
    private boolean descriptionOverflows = false;
    /**
     * Raw description of the current item. appendExpandHint cuts it at layout offsets, so it must
     * be the same text that descriptionTv laid out.
     */
    private String description;
    /**
     * Created lazily by the first showProgress call and reused for both saving and deleting.
     */
    private LoadingDialog progressDialog;

    /**
     * Each deleted id followed by a comma, e.g. "12,34,". finishWithResult drops the final comma.
     */
    private StringBuilder deletedPhotoIds = new StringBuilder();

    /**
     * Deserialized from the cache. The adapter holds this same list object, so removals here
     * change what the pager shows once notifyDataSetChanged runs.
     */
    private List<GalleryItem> photoList;
    private long albumId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Holds the shared-element enter transition until the selected page's image is laid out.
        // waitForPreDraw resumes it.
        supportPostponeEnterTransition();
        setContentView(R.layout.fragment_album_image_page);
        ButterKnife.bind(this);
        // Must run before initFromIntent, which builds the adapter from photoList.
        loadPhotoListFromCache();

        initFromIntent(getIntent());
        setupToolbar();
        // setupViewPager and setupButtons come after initFromIntent because they read
        // currentPosition and needCountInfo, which are set there.
        setupViewPager();
        setupButtons();
    }

    /**
     * If deserialization throws, the error is only logged and photoList stays null on a fresh
     * activity. initFromIntent then shows the failure prompt.
     */
    private void loadPhotoListFromCache() {
        String cacheStr = CacheManager.getInstance().get("album_gallery_cache");
        try {
            this.photoList = GalleryCacheSerializer.deserialize(cacheStr);
        } catch (IOException e) {
            WeloveLog.e("", e);
        } catch (ClassNotFoundException e) {
            WeloveLog.e("", e);
        }
    }

    private void initFromIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        adapterPosition = intent.getIntExtra("adapter_position", 0);
        currentPosition = intent.getIntExtra("current", 0);

        // An absent or empty list only triggers an error prompt and setup continues. The adapter
        // reports zero pages for a null list.
        if (photoList == null || photoList.size() == 0) {
            SimplePromptDialogFragment dialogFragment = new SimplePromptDialogFragment();
            dialogFragment.setContent(ResourceUtil.getStr(R.string.get_data_failed));
            dialogFragment.show(getSupportFragmentManager(), "ErrMsgDialog");
        }

        removeNullPhotos();

        if (WeloveLog.isLogEnabled() && photoList != null) {
            WeloveLog.d("photoList size is " + photoList.size() + " position is " + currentPosition);
        }

        // Clamps an out-of-range start index, e.g. a current index of 7 with 3 photos becomes 2.
        if (photoList != null && currentPosition >= photoList.size()) {
            currentPosition = photoList.size() - 1;
        }

        albumId = getIntent().getLongExtra(ALBUM_ID, 0);
        needCountInfo = getIntent().getBooleanExtra(NEED_COUNT_INFO, false);
        needComments = getIntent().getBooleanExtra(NEED_COMMENTS, false);

        // The adapter gets the list by reference, so later removals from photoList reach it.
        photoAdapter = new PhotoAdapter(photoList, adapterPosition, currentPosition);

        vpAlbumPreview.setAdapter(photoAdapter);
        // This runs before setupViewPager adds the page listener. That is why the first page's
        // time and info are filled in directly by setupViewPager and setupButtons.
        vpAlbumPreview.setCurrentItem(currentPosition);
    }

    private void setupToolbar() {
        if (toolbar != null) {
            ResourceUtil.setBackground(toolbar, ResourceUtil.getDrawable(R.drawable.gradient_fullscreen_top));
            setSupportActionBar(toolbar);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // setDisplayOptions replaces every option, so only the custom view is shown, with no
            // title or home icon.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.toolbar_album_pager_indicator);
        }
    }

    private void setupViewPager() {

        vpAlbumPreview.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Updated first because deletion acts on this index. formatPhotoDate clears
                // description before updateInfoAt refills it, so the two calls must stay in this
                // order.
                currentPosition = position;
                timeView.setText(formatPhotoDate(position));
                updateInfoAt(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        timeView = (TextView) findViewById(R.id.tv_time);
        timeView.setText(formatPhotoDate(currentPosition));
        // The date is shown only when the caller asked for count info.
        if (needCountInfo) {
            timeView.setVisibility(View.VISIBLE);
        } else {
            timeView.setVisibility(View.GONE);
        }
    }

    private void setupButtons() {
        saveButton = (RelativeLayout) findViewById(R.id.img_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (photoAdapter != null) {
                    photoAdapter.saveCurrentImage();
                }
                FlurryUtil.logEvent("event_album_image", "param_album_image", "save");
            }
        });

        backLayout = (RelativeLayout) findViewById(R.id.ab_back_layout);
        operateLayout = (RelativeLayout) findViewById(R.id.img_operate);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });

        operateLayout = (RelativeLayout) findViewById(R.id.img_operate);


        // Opens a two-item chooser whose choice comes back through chooseItem with the dialog id.
        operateLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                chooserDialog = new SimpleChooserDialogFragment();
                chooserDialog.setChooserListener(AlbumImagePageIndicatorActivityV2.this);
                chooserDialog.setFirstItemText(ResourceUtil.getStr(R.string.album_delete_photo_title));
                chooserDialog.setSecondItemText("保存照片");
                chooserDialog.show(getSupportFragmentManager(), "");
            }
        });

        // The comments button stays invisible. updateInfoAt only sets its label and its click
        // target.
        commentsCountBtn.setVisibility(View.INVISIBLE);
        // Fills in the starting page's description and indicator, since no page-selected event has
        // fired for it.
        updateInfoAt(currentPosition);
    }

    /**
     * Appends the count to the localized label, e.g. a count of 3 gives the label followed by 3.
     */
    private String formatCommentsCount(int count) {
        String result = "";
        result = ResourceUtil.getStr(R.string.str_comments) + count;
        return result;
    }

    /**
     * Returns the date of a TimelineFeedItem at position, or an empty string for a null or empty
     * list and for other item types. As a side effect it resets description to empty.
     */
    private String formatPhotoDate(int position) {
        String date = "";

        if (photoList == null || photoList.size() == 0) {
            return date;
        }

        GalleryItem galleryItem = photoList.get(position);
        description = "";

        if (galleryItem != null && galleryItem instanceof TimelineFeedItem) {
            TimelineFeedItem item = (TimelineFeedItem) galleryItem;
            date = DateUtil.formatTime(item.getDate(), 14, TimeZoneUtil.getClientTimeZone());
        }

        return date;
    }

    /**
     * Turns a zero-based position into a one-based "n/total" label capped at the total, e.g.
     * position 4 of 5 gives "5/5", and position 7 of 5 also gives "5/5".
     */
    private String formatIndicator(int position, int sumSize) {
        String result = "";
        int currentIndex = position + 1;

        if (currentIndex > sumSize) {
            currentIndex = sumSize;
        }

        result = currentIndex + "/" + sumSize;
        return result;
    }

    /*
     * 移除空的图片
     */
    private void removeNullPhotos() {
        if (photoList != null) {
            Iterator<GalleryItem> iterator = photoList.iterator();

            while (iterator.hasNext()) {
                GalleryItem photoItem = iterator.next();
                if (photoItem == null) {
                    iterator.remove();   //delete null item
                }
            }
        }
    }

    /**
     * Refreshes the comment count, comment target, indicator and description for the page at pos.
     * Only TimelineFeedItem entries change the count, the target and the indicator.
     */
    private void updateInfoAt(int pos) {
        boolean showDescription = true;

        if (photoList == null || photoList.size() == 0) {
            return;
        }

        GalleryItem galleryItem = photoList.get(pos);
        description = "";

        if (galleryItem != null && galleryItem instanceof TimelineFeedItem) {
            TimelineFeedItem item = (TimelineFeedItem) galleryItem;

            // Status 1 or 4 hides the description for this page.
            if (item.getStatus() == 1 || item.getStatus() == 4) {
                showDescription = false;
            }

            description = item.getText();
            final long feedId = item.getFeedId();

            commentsCount.setText(formatCommentsCount(item.getCommentCount()));
            // Each call replaces the listener, so it opens the feed of the page shown last.
            commentsCountBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AlbumImagePageIndicatorActivityV2.this, TimelineSingleFeedActivity.class);
                    intent.putExtra("feed_id", feedId);
                    // leave fullscreen before opening the feed
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    startActivityForResult(intent, TimelineSingleFeedActivity.TIMELINE_SINGLE_FEED_ACTIVITY);
                }
            });

            tvIndicator.setText(formatIndicator(pos, photoList.size()));
        }

        mask.setVisibility(View.GONE);

        if (showDescription) {
            descriptionTv.setVisibility(View.VISIBLE);
            descriptionTv.setText(description);
            descriptionTv.setMaxLines(2);
            descriptionTv.setMovementMethod(ScrollingMovementMethod.getInstance());
            // Reset before the post so that the previous page's state cannot decide the new page's
            // hint.
            descriptionOverflows = false;
            descriptionExpanded = false;
            // The line count is only known after layout, so the check runs in a posted runnable.
            // More than two lines marks the text as overflowing, and collapseDescription then adds
            // the hint.
            descriptionTv.post(new Runnable() {
                @Override
                public void run() {
                    int lines = descriptionTv.getLineCount();
                    if (lines > 2) {
                        descriptionOverflows = true;
                    }
                    collapseDescription();
                }
            });
            // Restores the raw text, which drops the hint markup, and scrolls to the top before
            // toggling. Taps do nothing while the bars are hidden or the text fits in two lines.
            descriptionTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (descriptionOverflows && toolbarVisible) {
                        descriptionTv.setText(description);
                        descriptionTv.scrollTo(0, 0);
                        if (!descriptionExpanded) {
                            expandDescription();
                        } else {
                            collapseDescription();
                        }
                    }
                }
            });
        } else {
            descriptionTv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Trims the trailing comma, e.g. "12,34," is returned as "12,34". With no deletions, no result
     * is set here.
     */
    private void finishWithResult() {
        if (deletedPhotoIds.length() > 0) {
            Intent intent = new Intent();
            intent.putExtra(DELETED_PHOTO_IDS, deletedPhotoIds.toString().substring(0, deletedPhotoIds.length() - 1));
            setResult(RESULT_OK, intent);
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    /**
     * Reports the page the user leaves on as exit_position. selectedPosition stays at the entry
     * page, so after a swipe the shared element is remapped to the current page's image, found by
     * the tag that setupTransition gives it.
     */
    @Override
    public void finishAfterTransition() {
        int exitPosition = vpAlbumPreview.getCurrentItem();

        Intent result = new Intent();
        result.putExtra("exit_position", exitPosition);
        setResult(RESULT_OK, result);

        if (photoAdapter.selectedPosition != exitPosition) {
            View sharedView = vpAlbumPreview.findViewWithTag(getString(R.string.transition_name, adapterPosition, exitPosition));
            // The tag is set only once the page's image has loaded or failed.
            if (sharedView != null) {
                prepareSharedElement(sharedView);
            }
        }

        super.finishAfterTransition();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void prepareSharedElement(final View sharedView) {
        // Replaces whatever the framework mapped with this one view, so the return animation runs
        // from the page now shown.
        setEnterSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                names.clear();
                sharedElements.clear();

                names.add(sharedView.getTransitionName());
                sharedElements.put(sharedView.getTransitionName(), sharedView);
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void waitForPreDraw(final View sharedView) {
        // The listener removes itself so it fires only once. Returning false skips that single
        // frame, so the transition starts from the laid-out image.
        sharedView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                sharedView.getViewTreeObserver().removeOnPreDrawListener(this);
                startPostponedEnterTransition();
                return false;
            }
        });
    }

    @Override
    public void onGalleryViewSingleTap() {
        // A tap on an expanded description only collapses it. Otherwise the tap toggles the bars
        // and collapses again, which checks the hint against the new toolbarVisible.
        if (descriptionExpanded) {
            collapseDescription();
        } else {
            toggleSystemUi();
            collapseDescription();
        }
    }

    @Override
    public void onGalleryViewLongPress() {
    }

    /**
     * Undoes expandDescription: two lines, the hint added back and the mask hidden.
     */
    private void collapseDescription() {
        descriptionTv.setMaxLines(2);
        appendExpandHint();
        mask.setVisibility(View.GONE);
        descriptionExpanded = false;
    }

    /**
     * Fits as many whole lines as fit between the toolbar and the indicator. For example, a
     * toolbar at y 0 and 100 high, an indicator at y 1500 and 50 high, and a line height of 45
     * give 1350 / 45 = 30 lines.
     */
    private void expandDescription() {
        int[] toolbarPos = new int[]{0, 0};
        int[] indicatorPos = new int[]{0, 0};
        toolbar.getLocationOnScreen(toolbarPos);
        tvIndicator.getLocationOnScreen(indicatorPos);

        int availbleHeight = indicatorPos[1] - toolbarPos[1] - toolbar.getHeight() - tvIndicator.getHeight();
        int lines = (int) Math.floor((float) availbleHeight / descriptionTv.getLineHeight());
        descriptionTv.setMaxLines(lines);
        mask.setVisibility(View.VISIBLE);
        descriptionExpanded = true;
    }

    /**
     * Fades both bars and switches the status bar. Flipping toolbarVisible also disables
     * description taps and hints while the bars are hidden.
     */
    private void toggleSystemUi() {
        View decorView = getWindow().getDecorView();

        if (toolbarVisible) {
            //hidden
            ResourceUtil.startAnimation(toolbar, R.anim.fade_out_anim);
            ResourceUtil.startAnimation(fullScreenImgBottomBar, R.anim.fade_out_anim);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            toolbarVisible = false;
        } else {
            //show
            ResourceUtil.startAnimation(toolbar, R.anim.fade_in_anim);
            ResourceUtil.startAnimation(fullScreenImgBottomBar, R.anim.fade_in_anim);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            toolbarVisible = true;
        }
    }

    /**
     * Rewrites the two-line text so the end of the second line is replaced by the hint. It needs a
     * laid-out TextView and a hint of at least three characters.
     */
    private void appendExpandHint() {
        if (toolbarVisible) {
            if (descriptionTv.getLineCount() > 2) {
                String hint = ResourceUtil.getStr(R.string.desc_more);

                Rect textBounds = new Rect();
                Layout layout = descriptionTv.getLayout();
                if (layout != null) {
                    layout.getPaint().getTextBounds(hint, 0, hint.length(), textBounds);
                    int hintLength = textBounds.width();
                    // Offset in description where the second visible line ends.
                    int lineEndPos = descriptionTv.getLayout().getLineEnd(1);
                    // For example, a second line ending at offset 50 makes the loop try 47 down to
                    // 41. If no tail is wider than the hint it stops at 40, so between 3 and 10
                    // characters are cut.
                    int endIndex;
                    // step back from the end of the second line until the cut-off text is wider than the hint
                    for (endIndex = Math.max(lineEndPos - 3, 0); endIndex > Math.max(lineEndPos - 10, 0); endIndex--) {
                        String substring = description.substring(endIndex, lineEndPos);
                        layout.getPaint().getTextBounds(substring, 0, substring.length(), textBounds);
                        int substringLength = textBounds.width();
                        if (substringLength > hintLength) {
                            break;
                        }
                    }
                    // The description part is HTML-escaped before it joins the markup. The first
                    // three hint characters keep the text colour and the rest is drawn grey.
                    String text = TextUtils.htmlEncode(description.substring(0, endIndex)) + hint.substring(0, 3);
                    String html = text + "<font color=\"#919191\">" + hint.substring(3) + "</font>";
                    descriptionTv.setText(Html.fromHtml(html));
                }
            }
        }
    }

    /**
     * Inflates a fresh page for each position and uses the page view itself as the item key.
     */
    public class PhotoAdapter extends PagerAdapter {

        private List<GalleryItem> photos;
        private int adapterPosition;
        /**
         * Page the screen opened on. Only this page's image load resumes the postponed enter
         * transition.
         */
        private int selectedPosition;

        public PhotoAdapter(List<GalleryItem> photos, int adapterPosition, int selectedPosition) {
            this.photos = photos;
            this.adapterPosition = adapterPosition;
            this.selectedPosition = selectedPosition;
        }

        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list gives zero pages.
            return photos == null ? 0 : photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent and then added to the container, which owns it until
            // destroyItem removes it.
            View photoView = View.inflate(container.getContext(), R.layout.fragment_gallery_album, null);
            bindHolder(container, position, photoView);

            container.addView(photoView);
            return photoView;
        }

        @NonNull
        private ViewHolder bindHolder(ViewGroup container, final int position, View photoView) {
            // The holder binds the page views but is not kept. The load callbacks reach the views
            // through it.
            ViewHolder holder = new ViewHolder(photoView);
            // Assumes that every item's photo info is a PhotoInfo.
            PhotoInfo photo = (PhotoInfo) photos.get(position).getPhotoInfo();
            loadImage(holder, photo, position);
            return holder;
        }

        private void loadImage(final ViewHolder holder, PhotoInfo photoInfo, final int position) {
            holder.pbGalleryLoading.setVisibility(View.VISIBLE);
            // The thumbnail request shows a fitted preview until the original arrives. Both
            // requests call setupTransition on success and on failure, so the name and tag are set
            // as soon as either finishes. Returning false lets Glide still put the result or the
            // error on the view.
            Glide.with(holder.ivGalleryPreview)
                    .load(photoInfo.getOriginalUrl())
                    .dontAnimate()
                    .thumbnail(Glide.with(holder.ivGalleryPreview).load(photoInfo.getThumbnailUrl()).dontAnimate().fitCenter().listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            setupTransition(holder, position);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            setupTransition(holder, position);
                            return false;
                        }
                    }))
                    .fitCenter()
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            setupTransition(holder, position);
                            // Only the original request hides the spinner, so it stays up while
                            // just the thumbnail is shown.
                            holder.pbGalleryLoading.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            setupTransition(holder, position);
                            holder.pbGalleryLoading.setVisibility(View.GONE);

                            return false;
                        }
                    }).into(holder.ivGalleryPreview);
        }

        /**
         * On API 21 and later, names and tags the image with the same transition_name format,
         * built from adapterPosition and the page position, that finishAfterTransition searches
         * for. A slide-down drag on the page finishes the screen with the deletion result.
         */
        private void setupTransition(ViewHolder holder, int position) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String transitionName = holder.ivGalleryPreview.getContext().getString(R.string.transition_name, adapterPosition, position);
                holder.ivGalleryPreview.setTransitionName(transitionName);
                holder.ivGalleryPreview.setTag(transitionName);

                holder.sddvPreview.setOnStatusChangeListener(new SlideDownDragView.StatusChangeListener() {
                    @Override
                    public void onStatusChange() {
                        finishWithResult();
                    }
                });

                // Only the entry page resumes the postponed enter transition.
                if (position == selectedPosition) {
                    waitForPreDraw(holder.ivGalleryPreview);
                }
                holder.sddvPreview.setMode(1);
                holder.sddvPreview.setOnStatusChangeListener(new SlideDownDragView.StatusChangeListener() {
                    @Override
                    public void onStatusChange() {
                        finishWithResult();
                    }
                });
            }

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager discard and re-create every page on
            // notifyDataSetChanged, which is how a deletion refreshes the pages.
            return POSITION_NONE;
        }


        /**
         * Saves the original image of the page the pager shows now. Missing photo info or a
         * missing URL only shows a failure message, and any exception from the lookup is only
         * printed.
         */
        public void saveCurrentImage() {
            try {
                if (photos != null && photos.size() > 0) {
                    PhotoInfo photo = (PhotoInfo) photos.get(vpAlbumPreview.getCurrentItem()).getPhotoInfo();
                    if (photo != null && photo.getOriginalUrl() != null) {
                        AlbumImagePageIndicatorActivityV2.this.showProgress(ResourceUtil.getStr(R.string.doing));

                        // Loads a bitmap in the activity's Glide scope and writes it with
                        // BitmapUtil. The progress dialog is dismissed on success and on failure.
                        Glide.with(AlbumImagePageIndicatorActivityV2.this).asBitmap().load(photo.getOriginalUrl()).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> glideAnimation) {
                                saveBitmap(bitmap, glideAnimation);
                            }

                            public void saveBitmap(Bitmap bitmap, Transition<? super Bitmap> glideAnimation) {
                                BitmapUtil.saveImageToWeloveAlbum(AlbumImagePageIndicatorActivityV2.this, bitmap, true);
                                AlbumImagePageIndicatorActivityV2.this.hideProgress();
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                AlbumImagePageIndicatorActivityV2.this.hideProgress();
                                ResourceUtil.showMsg(R.string.download_photo_failed);
                            }
                        });
                    } else {
                        ResourceUtil.showMsg(R.string.download_photo_failed);
                    }
                } else {
                    ResourceUtil.showMsg(R.string.download_photo_failed);
                }
            } catch (Exception de) {
                de.printStackTrace();
            }
        }

        /**
         * Its fields are filled and cleared by the generated ViewHolder binding class.
         */
        class ViewHolder {
            @BindView(R.id.iv_gallery_preview)
            GestureImageView ivGalleryPreview;

            @BindView(R.id.sddv_preview)
            SlideDownDragView sddvPreview;

            @BindView(R.id.pb_gallery_loading)
            ProgressBar pbGalleryLoading;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }


    /**
     * Dialog id 1 asks for confirmation, and the deletion continues in onConfirm. Dialog id 2
     * saves the current image.
     */
    @Override
    public void chooseItem(int dialogId, Object object, int position) {
        //删除
        if (dialogId == 1) {
            SimpleConfirmDialogFragment dialog = new SimpleConfirmDialogFragment();
            dialog.setContent(ResourceUtil.getStr(R.string.album_delete_photo_confirm));
            dialog.setListener(this);
            dialog.show(getSupportFragmentManager());
            //获取图片
        } else if (dialogId == 2) {
            if (photoAdapter != null) {
                photoAdapter.saveCurrentImage();
            }
        }

    }


    /**
     * Deletes the item at currentPosition, using its feed id as the photo id. Other item types are
     * ignored.
     */
    @Override
    public void onConfirm(Object object, int dialogId) {

        if (photoList == null || photoList.isEmpty()) {
            return;
        }
        GalleryItem deletingPhoto = photoList.get(currentPosition);
        if (deletingPhoto != null && deletingPhoto instanceof TimelineFeedItem) {
            TimelineFeedItem item = (TimelineFeedItem) deletingPhoto;
            final long photoId;
            if (item != null) {
                photoId = item.getFeedId();
                deletePhoto(albumId, String.valueOf(photoId));
            }
        }
    }

    @Override
    public void onCancel(Object o, int code) {
    }

    /**
     * Shows the progress dialog, then sends a request to delete one photo from the album. The
     * subscriber below handles the result.
     */
    private void deletePhoto(long albumIdL, final String photoId) {
        showDeletingProgress();
        AlbumPhotoDeleteReq request = new AlbumPhotoDeleteReq(new ApiSubscriber() {

            @Override
            public void onNext(Object result) {

                handleDeleteResult((AlbumPhotoDeleteResult) result);
            }


            public void handleDeleteResult(AlbumPhotoDeleteResult result) {

                hideProgress();

                // Removes every entry whose feed id matches the numeric value of the id that was
                // sent.
                Iterator<GalleryItem> iterator = photoList.iterator();
                while (iterator.hasNext()) {
                    GalleryItem galleryItem = iterator.next();
                    if (galleryItem != null && galleryItem instanceof TimelineFeedItem) {
                        TimelineFeedItem item = (TimelineFeedItem) galleryItem;
                        if (item != null) {
                            if (item.getFeedId() == Long.valueOf(photoId)) {
                                iterator.remove();
                            }
                        }
                    }
                }
                // Keeps the index in range. For example, with 5 photos at index 4, one deletion
                // gives min(4, 3) = 3. An emptied list gives -1, and formatPhotoDate then returns
                // an empty string.
                int position = Math.min(currentPosition, photoList.size() - 1);
                currentPosition = position;
                timeView.setText(formatPhotoDate(position));
                deletedPhotoIds.append(photoId);
                deletedPhotoIds.append(",");
                // When the last photo is gone, the screen closes and returns the ids.
                if (photoList.size() > 0) {
                    photoAdapter.notifyDataSetChanged();
                    updateInfoAt(position);
                } else {
                    finishWithResult();
                }
                FlurryUtil.logEvent("event_album_image", "param_album_image", "delete");
            }


            @Override
            public void onError(Throwable e) {
                // Dismisses the dialog, then passes the error to a generic handler chained to an
                // activity handler that carries the request-error message.
                super.onError(e);
                hideProgress();
                ErrorHandler next = new ErrorHandler();

                ActivityErrorHandler activityErrorHandler = new ActivityErrorHandler(AlbumImagePageIndicatorActivityV2.this);
                ErrorMessageHandler errorMessageHandler = new ErrorMessageHandler(ResourceUtil.getStr(R.string.request_error));

                next.setNext(activityErrorHandler);
                activityErrorHandler.setMessageHandler(errorMessageHandler);

                next.handle(e);

            }
        }, this);

        request.setAlbumId(albumIdL);
        request.setPhotoIds(photoId);
        RequestManager.getInstance().execute(request);
    }

    private void createProgressDialog() {
        // Starts with the deleting message. The dialog is cancelable by the user.
        progressDialog = new LoadingDialog.LoadingDialogBuilder(this).setMessage(ResourceUtil.getStr(R.string.deleting)).setCancelable(true).build();
    }

    private void showDeletingProgress() {
        showProgress(null);
    }

    /**
     * A null or empty message keeps whatever text the reused dialog last had.
     */
    private void showProgress(String message) {
        if (progressDialog == null) {
            createProgressDialog();
        }

        if (!TextUtils.isEmpty(message)) {
            progressDialog.setMessage(message);
        }
        progressDialog.show();
    }

    /**
     * Does nothing if no dialog was ever created.
     */
    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
