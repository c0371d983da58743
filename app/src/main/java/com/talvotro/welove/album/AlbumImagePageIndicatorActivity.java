/*
 * Shows album gallery items full screen in a swipeable pager, with a toolbar and bottom bar over
 * it for saving, deleting and opening comments. onCreate reads the item list from a serialized
 * cache entry and cleans it, initGallery wires the pager, indicator and page counter, and
 * initViews wires the buttons. Each page change calls updateFeedInfo and updateDebugInfo against
 * the shared galleryItems list and currentPosition. Deleting goes through an action dialog, a
 * confirm dialog and an API call, and the deleted ids are handed back to the caller when the
 * screen finishes.
 */
package com.talvotro.welove.album;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.Layout;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.http.HttpError;
import com.talvotro.welove.dialog.ActionDialogFragment;
import com.talvotro.welove.dialog.ConfirmDialog;
import com.talvotro.welove.dialog.MessageDialog;
import com.talvotro.welove.network.ApiClient;
import com.talvotro.welove.rxnetwork.base.error.handler.ActivityErrorHandler;
import com.talvotro.welove.network.error.ErrorHandler;
import com.talvotro.welove.rxnetwork.base.exception.handler.ErrorMessage;
import com.talvotro.welove.model.receive.album.AlbumPhotoDeleteReceive;
import com.talvotro.welove.model.send.album.AlbumPhotoDeleteSend;
import com.talvotro.welove.cache.CacheManager;
import com.talvotro.welove.screenlock.base.ScreenLockActivity;
import com.talvotro.welove.timeline.comment.TimelineSingleFeedActivity;
import com.talvotro.welove.timeline.gallery.model.FeedGalleryItem;
import com.talvotro.welove.timeline.gallery.model.PhotoGalleryItem;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.FlurryUtil;
import com.talvotro.welove.tools.ImageUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.tools.alipay.Base64;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.views.gallery.listener.CountInfoListener;
import com.talvotro.welove.views.gallery.GalleryItem;
import com.talvotro.welove.views.gallery.GalleryPagerAdapter;
import com.talvotro.welove.views.gallery.GalleryViewPager;
import com.talvotro.welove.views.loading.LoadingDialog;
import com.talvotro.welove.views.pageindicator.CirclePageIndicator;
import com.talvotro.welove.views.pageindicator.GalleryCacheSerializer;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the listener for the action and confirm dialogs and for the pager adapter, so taps
 * inside the pages call back into toggleDescription and onImageLongClick here.
 */
public class AlbumImagePageIndicatorActivity extends ScreenLockActivity implements ActionDialogFragment.ActionDialogListener,
        ConfirmDialog.ConfirmListener, GalleryPagerAdapter.AdapterListener, GalleryPagerAdapter.ItemListener {

    private Toolbar toolbar;
    private LinearLayout bottomBar;
    private ImageView maskView;

    private GalleryViewPager galleryPager;
    private GalleryPagerAdapter galleryAdapter;
    private CirclePageIndicator pageIndicator;
    private TextView descText;
    private RelativeLayout saveButton;
    private RelativeLayout operateButton;

    private RelativeLayout commentsCountButton;
    private TextView commentsCountText;
    private TextView timestampText;
    private TextView countInfoText;

    private String descContent;
    /**
     * Whether the toolbar and bottom bar are showing; toggleSystemUi flips it, and the description
     * only expands or ellipsizes while it is true.
     */
    private boolean barsVisible = true;
    /**
     * descExpanded is true while the description is opened past two lines; descExpandable is set
     * only once the laid-out text is found to need more than two lines.
     */
    private boolean descExpanded = false;
    private boolean descExpandable = false;

    /**
     * Built from the cache in onCreate and shrunk in place by removeNullItems and by successful
     * deletes, so its indices are what both the adapter and currentPosition refer to.
     */
    private List<GalleryItem> galleryItems;
    /**
     * Index of the page on screen, taken from the launching intent and then updated by
     * onPageSelected; onConfirm uses it to pick the item to delete.
     */
    private int currentPosition;
    private long albumId;
    private boolean needIndicator;
    private boolean needCountInfo;
    private boolean needComments;

    private ActionDialogFragment operationDialog;
    private LoadingDialog loadingDialog;

    /**
     * Grows by "id," for each successful delete, for example "12,15,", and finishWithResult drops
     * the trailing comma before returning it.
     */
    private StringBuilder deletedPhotoIds = new StringBuilder();

    @Override
    protected void initTheme() {
        // Don't use theme
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.image_page_indicator);

        initToolbar();
        // Must run before the empty check below, because galleryItems stays null when the cache
        // entry cannot be read.
        loadGalleryCache();

        // With nothing to show, only an error message appears and the method returns before the
        // adapter, pager and buttons are set up, so the view fields stay null.
        if (galleryItems == null || galleryItems.size() == 0) {
            MessageDialog messageDialog = new MessageDialog();
            messageDialog.setMessage(ResourceUtil.getStr(R.string.get_data_failed));
            messageDialog.show(getSupportFragmentManager(), "ErrMsgDialog");
            return;
        }

        for (GalleryItem item : galleryItems) {
            if (item.getData() instanceof PhotoGalleryItem) {
                PhotoGalleryItem photoGalleryItem = (PhotoGalleryItem) item.getData();
                if (WeloveLog.isLogEnabled()) {
                    WeloveLog.d(photoGalleryItem.getFeedId() + ", " + photoGalleryItem.getPhotoUri() + ", " + photoGalleryItem.getWidth() + ", " + photoGalleryItem.getHeight() +
                            ", " + photoGalleryItem.getOriginalUrl() + ", " + photoGalleryItem.getThumbUrl());
                }
            }
        }

        // A stored position past the end is clamped to the last index, so asking for position 7
        // with 5 items opens item 4.
        currentPosition = getIntent().getIntExtra("indicator_position", 0);
        // Nulls are dropped before clamping so that the position is checked against the list the
        // adapter will actually hold.
        removeNullItems();
        if (WeloveLog.isLogEnabled() && galleryItems != null) {
            WeloveLog.d("data size is " + galleryItems.size() + " position is " + currentPosition);
        }
        if (galleryItems != null && currentPosition >= galleryItems.size()) {
            currentPosition = galleryItems.size() - 1;
        }
        albumId = getIntent().getLongExtra("album_id", 0L);
        needIndicator = getIntent().getBooleanExtra("need_indicator", false);
        needCountInfo = getIntent().getBooleanExtra("need_count_info", false);
        needComments = getIntent().getBooleanExtra("need_comments", false);

        // The count-info listener holds this activity only weakly; see CountInfoVisibilityListener
        // below.
        galleryAdapter = new GalleryPagerAdapter(getSupportFragmentManager(), this, this, new CountInfoVisibilityListener(this));
        galleryAdapter.setItems(galleryItems);

        initGallery();
        initViews();
    }

    @Override
    public void onBackPressed() {
        // Goes through finishWithResult so that ids deleted on this screen still reach the caller
        // when the user backs out.
        finishWithResult();
        overridePendingTransition(0, R.anim.activity_transition_zoom_out);
    }

    private void initToolbar() {
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        if (toolbar != null) {
            ResourceUtil.setBackground(toolbar, ResourceUtil.getDrawable(R.drawable.gradient_fullscreen_top));
            setSupportActionBar(toolbar);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.toolbar_album_pager_indicator);
        }
    }

    /**
     * Reads the string under "album_gallery_cache" and deserializes it into gallery items; on
     * either exception it only logs, leaving galleryItems null, which onCreate reports as a data
     * failure.
     */
    private void loadGalleryCache() {
        String str = CacheManager.getInstance().get("album_gallery_cache");
        try {
            galleryItems = GalleryCacheSerializer.deserialize(str);
        } catch (IOException e) {
            WeloveLog.e("", e);
        } catch (ClassNotFoundException e) {
            WeloveLog.e("", e);
        }
    }

    private void initGallery() {
        galleryPager = (GalleryViewPager) findViewById(R.id.pager);
        galleryPager.setAdapter(galleryAdapter);
        // The pager and the indicator both start at currentPosition so the first page and the
        // highlighted dot match.
        galleryPager.setCurrentItem(currentPosition);
        galleryAdapter.setPager(galleryPager);

        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        pageIndicator.setViewPager(galleryPager);
        pageIndicator.setCurrentItem(currentPosition);
        // The page-change listener goes on the indicator, and each selection refreshes the
        // counter, the caption, buttons and debug line for the new page, keeping currentPosition
        // current for deletes.
        pageIndicator.setOnPageChangeListener(new GalleryViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                countInfoText.setText(formatPageCount(position, galleryItems.size()));
                updateFeedInfo(position);
                updateDebugInfo(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        if (needIndicator) {
            pageIndicator.setVisibility(View.VISIBLE);
        } else {
            pageIndicator.setVisibility(View.GONE);
        }

        countInfoText = (TextView) findViewById(R.id.count_info);
        // Shows a one-based count, for example "1/5" at position 0, even when the counter is
        // hidden, so it is already right if it becomes visible.
        countInfoText.setText(formatPageCount(currentPosition, galleryItems.size()));
        if (needCountInfo) {
            countInfoText.setVisibility(View.VISIBLE);
        } else {
            countInfoText.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        bottomBar = (LinearLayout) findViewById(R.id.full_screen_img_bottom_bar);
        maskView = (ImageView) findViewById(R.id.mask);

        RelativeLayout abBackLayout = (RelativeLayout) findViewById(R.id.ab_back_layout);
        abBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });

        saveButton = (RelativeLayout) findViewById(R.id.img_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves whatever image the current page's fragment is showing, found through its
                // view with the id image.
                ImageUtil.saveImage2Gallery((ImageView) galleryAdapter.getFragment(galleryPager.getCurrentItem())
                        .getView().findViewById(R.id.image));
                FlurryUtil.logEvent("event_album_image", "param_album_image", "save");
            }
        });

        operateButton = (RelativeLayout) findViewById(R.id.img_operate);
        // A new action dialog is created on each tap; its choice comes back through
        // onDialogAction.
        operateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operationDialog = new ActionDialogFragment();
                operationDialog.setListener(AlbumImagePageIndicatorActivity.this);
                operationDialog.setTitle(ResourceUtil.getStr(R.string.album_delete_photo_title));
                operationDialog.setCancelText(ResourceUtil.getStr(R.string.str_cancel));
                operationDialog.show(getSupportFragmentManager(), "");
            }
        });

        commentsCountText = (TextView) findViewById(R.id.comments_count);
        commentsCountButton = (RelativeLayout) findViewById(R.id.comments_count_btn);
        timestampText = (TextView) findViewById(R.id.timestamp);

        if (needComments) {
            commentsCountButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the button keeps its space in the bottom bar layout.
            commentsCountButton.setVisibility(View.INVISIBLE);
        }

        updateFeedInfo(currentPosition);
        updateDebugInfo(currentPosition);
    }

    /**
     * Fills the overlays for the item at position. Only FeedGalleryItem entries set comments,
     * timestamp and bar backgrounds; any other item keeps the previous page's values there but
     * still resets the caption to empty.
     */
    private void updateFeedInfo(int position) {
        if (galleryItems != null && galleryItems.size() != 0) {
            GalleryItem galleryItem = galleryItems.get(position);
            boolean shouldHideOperate = false;
            descContent = "";
            if (galleryItem != null && galleryItem instanceof FeedGalleryItem) {
                FeedGalleryItem feedGalleryItem = (FeedGalleryItem) galleryItem;
                // Types 1 and 4 hide the save button and the caption and get transparent bars;
                // every other type gets the gradient backgrounds.
                shouldHideOperate = (feedGalleryItem.getType() == 1
                        || feedGalleryItem.getType() == 4);
                descContent = feedGalleryItem.getText();
                final long feedId = feedGalleryItem.getFeedId();
                commentsCountText.setText(formatCommentsCount(feedGalleryItem.getCommentsCount()));
                // The listener is replaced on every page change, so the button always opens the
                // feed of the page now showing.
                commentsCountButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AlbumImagePageIndicatorActivity.this, TimelineSingleFeedActivity.class);
                        intent.putExtra("feed_id", feedId);
                        startActivity(intent);
                    }
                });
                timestampText.setText(DateUtil.formatTime(feedGalleryItem.getTime(), 1,
                        TimeZoneUtil.getClientTimeZone()));

                if (feedGalleryItem.getType() == 1 || feedGalleryItem.getType() == 4) {
                    toolbar.setBackgroundResource(R.drawable.transparent_drawable);
                    bottomBar.setBackgroundResource(R.drawable.transparent_drawable);
                } else {
                    toolbar.setBackgroundResource(R.drawable.gradient_fullscreen_top);
                    bottomBar.setBackgroundResource(R.drawable.gradient_fullscreen_bottom);
                }
            }

            // Any mask left over from an expanded caption on the previous page is removed.
            maskView.setVisibility(View.GONE);

            descText = (TextView) findViewById(R.id.full_screen_img_desc);
            if (shouldHideOperate) {
                saveButton.setVisibility(View.INVISIBLE);
                descText.setVisibility(View.INVISIBLE);
            } else {
                saveButton.setVisibility(View.VISIBLE);
                descText.setVisibility(View.VISIBLE);
                descText.setText(descContent);
                descText.setMaxLines(2);
                // Starts collapsed at two lines and resets both caption flags, so a caption that
                // was expanded on another page does not carry over.
                descText.setMovementMethod(ScrollingMovementMethod.getInstance());
                descExpandable = false;
                descExpanded = false;
                // Posted because getLineCount is only meaningful after the new text has been laid
                // out; the runnable then decides whether the caption can expand and applies the
                // ellipsized form.
                descText.post(new Runnable() {
                    @Override
                    public void run() {
                        if (descText.getLineCount() > 2) {
                            descExpandable = true;
                        }
                        collapseDescription();
                    }
                });
                descText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps do nothing while the bars are hidden or when the text fits in two
                        // lines.
                        if (descExpandable && barsVisible) {
                            // Puts back the full plain text, undoing the cut HTML version from
                            // ellipsizeDescription, and scrolls to the top before changing the
                            // line limit.
                            descText.setText(descContent);
                            descText.scrollTo(0, 0);

                            if (!descExpanded) {
                                expandDescription();
                            } else {
                                collapseDescription();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Only sets a result when something was deleted; "12,15," becomes "12,15" under
     * deleted_photo_ids, otherwise the activity finishes with no result set.
     */
    private void finishWithResult() {
        if (deletedPhotoIds.length() > 0) {
            Intent intent = new Intent();
            intent.putExtra("deleted_photo_ids", deletedPhotoIds.toString().substring(0, deletedPhotoIds.length() - 1));
            setResult(RESULT_OK, intent);
        }

        finish();
        overridePendingTransition(0, R.anim.activity_transition_zoom_out);
    }

    /**
     * Builds a per-page debug line from the item's type, Base64-encodes it and shows it after a
     * tip string. Long-pressing the line copies the encoded string to the clipboard.
     */
    private void updateDebugInfo(int position) {
        GalleryItem galleryItem = galleryItems.get(position);

        if (galleryItem != null && galleryItem instanceof FeedGalleryItem) {
            FeedGalleryItem feedGalleryItem = (FeedGalleryItem) galleryItem;

            String debugInfo = null;
            // Text-only types 1 and 4 report feed id and text; photo types 2 and 3 read the
            // PhotoGalleryItem in the item's data for the photo URI and original URL.
            if (feedGalleryItem.getType() == 1 || feedGalleryItem.getType() == 4){
                debugInfo = "feedId : [" + feedGalleryItem.getFeedId() + "] text : [" + feedGalleryItem.getText() + "]";
            } else if (feedGalleryItem.getType() == 2 || feedGalleryItem.getType() == 3) {
                PhotoGalleryItem photoGalleryItem = (PhotoGalleryItem) feedGalleryItem.getData();
                debugInfo = "feedId : [" + feedGalleryItem.getFeedId() + "] photoUri : [" + photoGalleryItem.getPhotoUri() + "] originalUrl : [" + photoGalleryItem.getOriginalUrl() + "]";
            } else {
                debugInfo = "debug info : [null]";
            }

            final String base64Str = encodeDebugInfo(debugInfo);

            // The view is looked up here rather than in initViews, so it stays null until a
            // FeedGalleryItem has been shown; CountInfoVisibilityListener checks for that.
            debugPhotoUriText = (TextView) findViewById(R.id.debugPhotoUri);
            String badPhotoUri = ResourceUtil.getStr(R.string.debug_bad_photo_tip);
            debugPhotoUriText.setText(badPhotoUri + " " + base64Str);

            debugPhotoUriText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager) AlbumImagePageIndicatorActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(base64Str);

                    ResourceUtil.showMsg(R.string.debug_bad_photo_tip2);

                    // Returning false leaves the long click unconsumed, so other handlers on the
                    // view still run.
                    return false;
                }
            });
        }

    }

    /**
     * Null passes through as null; otherwise the string's bytes in the platform default charset
     * are Base64-encoded.
     */
    private String encodeDebugInfo(String debugInfo) {

        if (debugInfo == null) {
            return null;
        }

        return Base64.encode(debugInfo.getBytes());
    }

    private String formatCommentsCount(int commentsCount) {
        return ResourceUtil.getStr(R.string.str_comments) + commentsCount;
    }

    /**
     * Turns a zero-based position into a one-based page clamped to count, so position 4 with count
     * 3 gives "3/3" instead of "5/3".
     */
    private String formatPageCount(int position, int count) {
        int page = position + 1;
        if (page > count) {
            page = count;
        }
        return page + "/" + count;
    }

    /**
     * Uses the iterator's own remove, which lets entries be dropped during iteration without a
     * ConcurrentModificationException.
     */
    private void removeNullItems() {
        if (galleryItems != null) {
            for (Iterator<GalleryItem> iter = galleryItems.iterator(); iter.hasNext(); ) {
                GalleryItem galleryItem = iter.next();
                if (galleryItem == null) {
                    iter.remove();
                }
            }
        }
    }

    @Override
    public void onImageLongClick() {

    }

    /**
     * Called by the adapter for taps on a page. An expanded caption is only collapsed; otherwise
     * the bars are shown or hidden and the caption is collapsed again.
     */
    @Override
    public void toggleDescription() {
        if (descExpanded) {
            collapseDescription();
        } else {
            toggleSystemUi();
            collapseDescription();
        }
    }

    /**
     * Collapses to two lines and re-applies the "more" cut; the cut is skipped while the bars are
     * hidden, because ellipsizeDescription checks barsVisible.
     */
    private void collapseDescription() {
        descText.setMaxLines(2);
        ellipsizeDescription();
        maskView.setVisibility(View.GONE);
        descExpanded = false;
    }

    /**
     * Lets the caption fill the space from the toolbar's bottom down to above the timestamp. For
     * example, toolbar at y 0 with height 120 and timestamp at y 1500 with height 40 give 1340
     * pixels, which at a 50-pixel line height allows 26 lines.
     */
    private void expandDescription() {
        int[] loc = new int[2];
        int[] loc2 = new int[2];
        toolbar.getLocationOnScreen(loc);
        timestampText.getLocationOnScreen(loc2);
        int topBarBottom = loc[1] + toolbar.getHeight();
        int expandHeight = loc2[1] - topBarBottom - timestampText.getHeight();
        descText.setMaxLines((int) Math.floor((float) expandHeight / (float) descText.getLineHeight()));
        // The mask is shown behind the expanded caption and hidden again by collapseDescription.
        maskView.setVisibility(View.VISIBLE);
        descExpanded = true;
    }

    /**
     * Fades the toolbar and bottom bar out or in based on the old barsVisible, then flips the flag
     * and hides or shows the status bar through the decor view.
     */
    private void toggleSystemUi() {
        View decorView = getWindow().getDecorView();
        if (barsVisible) {
            ResourceUtil.startAnimation(toolbar, R.anim.fade_out_anim);
            ResourceUtil.startAnimation(bottomBar, R.anim.fade_out_anim);
        } else {
            ResourceUtil.startAnimation(toolbar, R.anim.fade_in_anim);
            ResourceUtil.startAnimation(bottomBar, R.anim.fade_in_anim);
        }
        int uiOptions;
        if (barsVisible) {
            uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            barsVisible = false;
        } else {
            uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
            barsVisible = true;
        }
        decorView.setSystemUiVisibility(uiOptions);
    }

    /**
     * Cuts the description after its second line and appends the "more" label,
     * the tail of it in a grey colour.
     */
    private void ellipsizeDescription() {
        // Runs only when the laid-out text has more than two lines; with no layout yet nothing
        // changes.
        if (barsVisible && descText.getLineCount() > 2) {
            String more = ResourceUtil.getStr(R.string.desc_more);
            Rect bounds = new Rect();
            Layout layout = descText.getLayout();
            if (layout != null) {
                layout.getPaint().getTextBounds(more, 0, more.length(), bounds);
                int moreWidth = bounds.width();
                // lineEnd is the character offset where the second line ends, and the cut is
                // measured back from it.
                int lineEnd = descText.getLayout().getLineEnd(1);
                int position;
                // Walks back from three to at most nine characters before lineEnd until the
                // removed tail is wider than the label. With lineEnd 40 it tests offsets 37 down
                // to 31, and if none is wide enough the loop ends with position 30.
                for (position = Math.max(lineEnd - 3, 0); position > Math.max(lineEnd - 10, 0); position--) {
                    String lastLine = descContent.substring(position, lineEnd);
                    layout.getPaint().getTextBounds(lastLine, 0, lastLine.length(), bounds);
                    int lastLineWidth = bounds.width();
                    if (lastLineWidth > moreWidth) {
                        break;
                    }
                }
                // The first three characters of the label stay in the text colour and the
                // remainder is grey. This needs the label to be at least three characters long.
                // descContent is HTML-escaped before it is inserted into the HTML.
                descText.setText(
                        Html.fromHtml(TextUtils.htmlEncode(descContent.substring(0, position)) + more.substring(0, 3) +
                                "<font color=\"#919191\">" + more.substring(3) + "</font>"));
            }
        }
    }

    /**
     * Action 1 asks for confirmation before deleting, and action 2 only dismisses the action
     * dialog.
     */
    @Override
    public void onDialogAction(int which, Object extra, int requestCode) {
        if (which == 1) {
            ConfirmDialog confirmDialog = new ConfirmDialog();
            confirmDialog.setMessage(ResourceUtil.getStr(R.string.album_delete_photo_confirm));
            confirmDialog.setListener(this);
            confirmDialog.show(getSupportFragmentManager());
        } else if (which == 2) {
            if (operationDialog != null) {
                operationDialog.dismiss();
            }
        }
    }

    @Override
    public void onConfirm(Object extra, int requestCode) {
        // Deletes the item on screen; only FeedGalleryItem entries are sent, with their feed id
        // used as the photo id.
        GalleryItem galleryItem = galleryItems.get(currentPosition);

        if (galleryItem != null && galleryItem instanceof FeedGalleryItem) {
            FeedGalleryItem feedGalleryItem = (FeedGalleryItem) galleryItem;
            if (feedGalleryItem != null) {
                long feedId = feedGalleryItem.getFeedId();
                deletePhotos(albumId, String.valueOf(feedId));
            }
        }
    }

    @Override
    public void onCancel(Object extra, int requestCode) {

    }

    /**
     * Shows a loading dialog, sends a delete request for one id in the given album and updates the
     * local list on success.
     */
    private void deletePhotos(long albumId, final String photoIds) {
        showLoading();

        AlbumPhotoDeleteSend send = new AlbumPhotoDeleteSend("/v5/album/photo/delete");
        send.setAlbumId(albumId);
        send.setPhotoIds(photoIds);

        ApiClient.getInstance(getApplication()).send(send, AlbumPhotoDeleteReceive.class, new ApiClient.HttpCallback() {
            @Override
            public void onHttpRequestSuccess(BaseReceive result) {
                hideLoading();

                AlbumPhotoDeleteReceive receive = (AlbumPhotoDeleteReceive) result;
                // Removes every local item whose feed id equals the deleted id, so duplicates of
                // that id go too.
                Iterator<GalleryItem> iterator = galleryItems.iterator();
                while (iterator.hasNext()) {
                    GalleryItem galleryItem = iterator.next();
                    if (galleryItem != null && galleryItem instanceof FeedGalleryItem) {
                        FeedGalleryItem feedItem = (FeedGalleryItem) galleryItem;
                        if (feedItem != null && feedItem.getFeedId() == Long.valueOf(photoIds).longValue()) {
                            iterator.remove();
                        }
                    }
                }
                // The counter is recomputed from the shrunk list; deleting the last of 5 at
                // position 4 leaves 4 items and shows "4/4".
                countInfoText.setText(formatPageCount(currentPosition, galleryItems.size()));

                deletedPhotoIds.append(photoIds);
                deletedPhotoIds.append(",");

                // With items left, the adapter is refreshed and the overlays use a clamped index,
                // so position 4 with 4 items left shows item 3. With none left, the screen
                // finishes and returns the deleted ids.
                if (galleryItems.size() > 0) {
                    galleryAdapter.notifyDataSetChanged();
                    int shownPosition = Math.min(currentPosition, galleryItems.size() - 1);
                    updateFeedInfo(shownPosition);
                    updateDebugInfo(shownPosition);
                } else {
                    finishWithResult();
                }

                FlurryUtil.logEvent("event_album_image", "param_album_image", "delete");

            }

            @Override
            public void onHttpRequestFailed(HttpError error) {
                hideLoading();

                // A generic request-error message is set on an ActivityErrorHandler, which is
                // chained after a base ErrorHandler that receives the failure first.
                ErrorHandler handler = new ErrorHandler();
                ActivityErrorHandler errorHandler = new ActivityErrorHandler(AlbumImagePageIndicatorActivity.this);
                ErrorMessage errorMessage = new ErrorMessage(ResourceUtil.getStr(R.string.request_error));
                handler.setNextHandler(errorHandler);
                errorHandler.setErrorMessage(errorMessage);
                handler.handle(error);
            }
        });
    }

    /**
     * init loading dialog
     */
    private void initLoadingDialog() {
        // Built lazily on first use and cancelable by the user, so the dialog can be dismissed
        // while the request is still running.
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(AlbumImagePageIndicatorActivity.this)
                .setMessage(ResourceUtil.getStr(R.string.deleting))
                .setCancelable(true)
                .build();
    }

    /**
     * show loading dialog
     */
    private void showLoading() {
        if (loadingDialog == null) {
            initLoadingDialog();
        }

        loadingDialog.showLoading();
    }

    /**
     * hide loading dialog
     */
    private void hideLoading() {
        // Does nothing if no delete has ever started, since the dialog is only created by
        // showLoading.
        if (loadingDialog != null) {
            loadingDialog.hideLoading();
        }
    }

    public TextView getDebugPhotoUriText() {
        return debugPhotoUriText;
    }

    private TextView debugPhotoUriText;

    /**
     * Lets the adapter hide or show the debug line. The activity is held only through a
     * WeakReference, so this listener alone does not keep it reachable; once the activity is gone,
     * both calls do nothing.
     */
    static class CountInfoVisibilityListener implements CountInfoListener {
        private WeakReference<AlbumImagePageIndicatorActivity> activityRef;

        public CountInfoVisibilityListener(AlbumImagePageIndicatorActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void hideInfo() {
            AlbumImagePageIndicatorActivity activity = activityRef.get();
            if (activity != null && activity.getDebugPhotoUriText() != null) {
                activity.getDebugPhotoUriText().setVisibility(View.GONE);
            }
        }

        @Override
        public void showInfo() {
            AlbumImagePageIndicatorActivity activity = activityRef.get();
            if (activity != null && activity.getDebugPhotoUriText() != null) {
                activity.getDebugPhotoUriText().setVisibility(View.VISIBLE);
            }
        }

    }
}
