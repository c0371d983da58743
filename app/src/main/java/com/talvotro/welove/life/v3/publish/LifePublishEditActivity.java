/*
 * Lets the user compose a post for one category as a draft stored locally per user, partner and
 * category, and then publishes it. Each edit is written to the draft at once by a background task
 * queued under DB_NAME through the three DAOs. Other screens edit the commend text, bottom text,
 * ingredients and step descriptions; when they return, the matching part of the draft is re-read
 * and shown. Picked photos are compressed, displayed and saved with their local path and a photo
 * id of 0. Publishing runs as a loop: submitPublish validates the draft and uploads at most one
 * photo with id 0 per pass, each upload success stores the server id and calls submitPublish
 * again, and once nothing is left publishFeed sends the post, whose success deletes the draft and
 * closes the screen.
 */
package com.talvotro.welove.life.v3.publish;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.talvotro.welove.R;
import com.talvotro.welove.api.ApiRequest;
import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.request.RequestListener;
import com.talvotro.welove.base.activity.BaseActivity;
import com.talvotro.welove.dialog.ActionDialogFragment;
import com.talvotro.welove.life.v3.api.model.send.LifeFeedPublishSend;
import com.talvotro.welove.life.v3.publish.dao.CommendRepository;
import com.talvotro.welove.life.v3.publish.dao.CookStuffDao;
import com.talvotro.welove.life.v3.publish.dao.LifePublishContentDescDao;
import com.talvotro.welove.life.v3.publish.model.CommendItem;
import com.talvotro.welove.life.v3.publish.model.CookStuff;
import com.talvotro.welove.life.v3.publish.model.LifePublishContentDesc;
import com.talvotro.welove.model.receive.photo.UploadPhotoResReceive;
import com.talvotro.welove.model.send.photo.UploadResPhotoSend;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ImageCompressor;
import com.talvotro.welove.tools.ProxyServerUtils;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.WeloveStringUtil;
import com.talvotro.welove.tools.cropImage.CropImageView;
import com.talvotro.welove.tools.imageLoader.ImageLoader;
import com.talvotro.welove.tools.imageLoader.ImageLoadingListener;
import com.talvotro.welove.tools.scheduler.AsyncSerialSchedulerManager;
import com.talvotro.welove.tools.scheduler.SerialSchedulerTask;
import com.talvotro.welove.capture.image.ImagePickerDialog;
import com.talvotro.welove.views.imagePicker.model.ImagePickerOptions;
import com.talvotro.welove.views.loading.LoadingDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements RequestListener for the upload and publish requests, ActionDialogListener for the
 * replace/delete sheet on step photos, and ImageLoadingListener for every image shown here. The
 * cookie passed to each image load is an ImageLoadTag whose type tells onLoadingComplete which
 * view the bitmap belongs to.
 */
public class LifePublishEditActivity extends BaseActivity implements RequestListener, ActionDialogFragment.ActionDialogListener, ImageLoadingListener {


    /**
     * Every draft read or write in this class, including those made by the static compress
     * listeners, is handed to the scheduler under this same name.
     */
    private static String DB_NAME = "welove_userid.db";
    /**
     * Maps a category id to its layout. Categories not present fall back to the entry for 10000,
     * so the default category 0 from a missing intent extra also gets the plain layout. Not every
     * layout has the ingredients button or the location item, which is why onCreate null-checks
     * those views.
     */
    private static final Map<Integer, Integer> categoryLayouts = new HashMap<>();

    static {
        categoryLayouts.put(7, R.layout.ab_life_publish_edit_cook_layout);
        categoryLayouts.put(8, R.layout.ab_life_publish_edit_cook_layout);

        categoryLayouts.put(1, R.layout.ab_life_publish_edit_location_layout);
        categoryLayouts.put(2, R.layout.ab_life_publish_edit_location_layout);

        categoryLayouts.put(20, R.layout.ab_life_publish_edit_layout);
        categoryLayouts.put(9, R.layout.ab_life_publish_edit_layout);
        categoryLayouts.put(10000, R.layout.ab_life_publish_edit_layout);
    }


    //title
    private EditText titleEdit;
    private ImageView backButton;

    //head photo
    private RelativeLayout headAddLayout;
    /**
     * Shows the head photo. Once an image arrives, onLoadingComplete stretches it to fill
     * headAddLayout.
     */
    private ImageView headPhoto;

    //commend
    private RelativeLayout descButton;
    /**
     * Shows the bottom photo. Tapping it opens a square picker with request code 1002.
     */
    private ImageView resultIcon;
    private ImageView descIcon;
    private TextView commendContent;

    /**
     * Tapping it opens the bottom description screen with request 10004. Its text starts as the
     * category hint and is replaced by the draft's bottom description when one exists.
     */
    private TextView bottomResultText;

    //location
    private View locationLayout;
    private TextView locationAddress;

    //price
    private EditText priceEdit;

    //content desc
    private RelativeLayout addStepCell;
    /**
     * Step cells keyed by step index. Keys stay contiguous from 0 because new cells are put at
     * size(), so keyAt(i) equals i. Storage grows past the initial capacity of 15, but addStepView
     * stops at 20 cells.
     */
    private SparseArray<View> photoViews = new SparseArray<>(15);
    /**
     * Index of the step cell last tapped for a photo or description. It doubles as the picker
     * request code for that cell, is read back by onActivityResult for the 10003 and step-photo
     * results, and is kept across recreation through onSaveInstanceState.
     */
    private int stepIndex = 0;
    /**
     * One listener for every clickable view, dispatched by view id.
     */
    private ClickHandler clickHandler = new ClickHandler();

    //cook stuff
    private LinearLayout cookStuffLayout;

    //final publish
    private Button publishButton;

    private LinearLayout stepCellLayout;

    /**
     * Category id from the launching intent. It selects the layout and the per-category texts, and
     * together with the user and partner ids it scopes every draft query.
     */
    private int category;

    /**
     * Draft stores for the post's single record, its step rows and its ingredient rows. They are
     * created at the end of onCreate, before loadContent runs.
     */
    private CommendRepository contentManager;
    private LifePublishContentDescDao stepManager;
    private CookStuffDao stuffManager;
    private AsyncSerialSchedulerManager asyncManager = AsyncSerialSchedulerManager.getInstance();
    /**
     * Created lazily by showLoading, so any code that sets its message must run after showLoading.
     */
    private LoadingDialog loadingDialog;
    private LifeScrollView scrollView;
    /**
     * Last scroll offset reported by the scroll view, reapplied in onResume.
     */
    private float scrollX;
    private float scrollY;

    private View descLayout;
    private String categoryName;

    /**
     * Picks the layout for the category and wires every view to clickHandler. It adds the first
     * two step cells, installs watchers that save title and price edits to the draft, and finally
     * loads the existing draft into the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Sets the status bar to color 0, which is fully transparent, on Lollipop and later
            // where this call exists.
            getWindow().setStatusBarColor(0);
        }

        category = getIntent().getIntExtra("life_publish_category_", 0);
        categoryName = getIntent().getStringExtra("life_publish_category_name_");

        // A category absent from the map gets the 10000 layout; for example, category 3 has no
        // entry and falls back to it.
        Integer layoutId = categoryLayouts.get(category) == null ? categoryLayouts.get(10000) : categoryLayouts.get(category);
        setContentView(layoutId);

        // Restores the tapped step index, so a picker or description result that arrives after
        // recreation is matched against the same index.
        if (savedInstanceState != null) {
            stepIndex = savedInstanceState.getInt("life_publish_image_and_content_step_index", 0);
        }

        addStepCell = (RelativeLayout) findViewById(R.id.ab_life_publish_add_cell_step);
        addStepCell.setOnClickListener(clickHandler);

        ((TextView) findViewById(R.id.ab_life_publish_add_step_text)).setText(LifePublishTexts.getInstance().getText(category, 100005));

        descIcon = (ImageView) findViewById(R.id.ab_life_publish_desc_icon);
        descButton = (RelativeLayout) findViewById(R.id.ab_life_publish_desc_btn);

        // Records each scroll position so onResume can scroll back to it.
        scrollView = (LifeScrollView) findViewById(R.id.ab_life_publish_scrollview);
        scrollView.setOnScrollListener(new LifeScrollView.OnScrollListener() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
		scrollX = l;
		scrollY = t;
            }
        });

        ((TextView) findViewById(R.id.ab_life_head_photo_upload_hint)).setText(LifePublishTexts.getInstance().getText(category, 100000));

        stepCellLayout = (LinearLayout) findViewById(R.id.ab_life_publish_step_cell_layout);
        stepCellLayout.setOnClickListener(clickHandler);

        // The screen always starts with two step cells, indices 0 and 1. bindContent adds more
        // from the draft, and the add-step cell adds them on demand.
        View firstStepView = getLayoutInflater().inflate(R.layout.ab_life_publish_image_desc_cell, null);
        View secondStepView = getLayoutInflater().inflate(R.layout.ab_life_publish_image_desc_cell, null);

        TextView firstDescText = (TextView) firstStepView.findViewById(R.id.ab_life_publish_step_desc_content);
        TextView secondDescText = (TextView) secondStepView.findViewById(R.id.ab_life_publish_step_desc_content);

        firstDescText.setText(LifePublishTexts.getInstance().getText(category, 100003));
        secondDescText.setText(LifePublishTexts.getInstance().getText(category, 100003));

        ImageView firstUploadPhoto = (ImageView) firstStepView.findViewById(R.id.ab_life_publish_step_upload_photo);
        // The tag carries the cell's step index; ClickHandler reads it to know which step was
        // tapped.
        firstUploadPhoto.setTag(R.id.ab_life_publish_step_upload_image_index, 0);
        firstUploadPhoto.setOnClickListener(clickHandler);

        firstDescText.setTag(R.id.ab_life_publish_step_upload_image_index, 0);
        firstDescText.setOnClickListener(clickHandler);

        ImageView secondUploadPhoto = (ImageView) secondStepView.findViewById(R.id.ab_life_publish_step_upload_photo);
        secondUploadPhoto.setTag(R.id.ab_life_publish_step_upload_image_index, 1);
        secondUploadPhoto.setOnClickListener(clickHandler);

        secondDescText.setTag(R.id.ab_life_publish_step_upload_image_index, 1);
        secondDescText.setOnClickListener(clickHandler);


        stepCellLayout.addView(firstStepView);
        stepCellLayout.addView(secondStepView);

        // Registered at keys 0 and 1, so addStepView continues from key 2.
        photoViews.clear();
        photoViews.put(0, firstStepView);
        photoViews.put(1, secondStepView);

        descLayout = findViewById(R.id.ab_life_publish_desc_layout_include);
        descLayout.setOnClickListener(clickHandler);

        // Present only in some layouts, hence the null check. Clicks open the ingredients screen.
        cookStuffLayout = (LinearLayout) findViewById(R.id.ab_life_publish_cook_add_btn);
        if (cookStuffLayout != null) {
            cookStuffLayout.setOnClickListener(clickHandler);
        }

        // The same applies to the location item, whose address line starts with the category's
        // hint text.
        locationLayout = findViewById(R.id.ab_life_publish_location_add_item_include);
        if (locationLayout != null) {
            ((TextView) locationLayout.findViewById(R.id.ab_life_publish_location_address)).setText(LifePublishTexts.getInstance().getText(category, 100002));
            locationLayout.setOnClickListener(clickHandler);
        }

        titleEdit = (EditText) findViewById(R.id.ab_life_publish_title);
        // Each edit writes the whole current title to the draft record. This includes the setText
        // made when bindContent restores the title, which writes the same value back.
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is copied to a String on the main thread, so the background task saves
                // the value as it was at this edit.
                final String title = s.toString();
                asyncManager.execute(DB_NAME, new SerialSchedulerTask() {
                    @Override
                    protected Object doAsync() {
                        // Reads the draft record and creates one keyed by user, partner and
                        // category if none exists, then saves it with the new title. The same
                        // find-or-create pattern is used for every draft field in this class.
                        CommendItem item = contentManager.queryItem(
                                UserSession.getInstance().getUserId(),
                                UserSession.getInstance().getPartnerId(), category);

                        if (item == null) {
                            item = new CommendItem();
                            item.setPartnerId(UserSession.getInstance().getPartnerId());
                            item.setUserId(UserSession.getInstance().getUserId());
                            item.setCategory(category);
                        }
                        item.setTitle(title);
                        contentManager.saveItem(item);
                        return item;
                    }

                    @Override
                    protected void onCompletedOnMainThread(Object result) {
                    }
                });
            }
        });


        commendContent = (TextView) findViewById(R.id.ab_life_publish_commend_content);
        locationAddress = (TextView) findViewById(R.id.ab_life_publish_location_address);

        // Only layouts with a price field get this watcher. It saves the price the same way the
        // title is saved.
        priceEdit = (EditText) findViewById(R.id.ab_life_publish_price_content);
        if (priceEdit != null) {
            priceEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    final String price = s.toString();
                    asyncManager.execute(DB_NAME, new SerialSchedulerTask() {
                        @Override
                        protected Object doAsync() {
                            long userId = UserSession.getInstance().getUserId();
                            long partnerId = UserSession.getInstance().getPartnerId();
                            CommendItem item = contentManager.queryItem(
                                    userId,
                                    partnerId, category);

                            if (item == null) {
                                item = new CommendItem();
                                item.setUserId(userId);
                                item.setPartnerId(partnerId);
                                item.setCategory(category);
                            }
                            item.setPrice(price);
                            contentManager.saveItem(item);
                            return item;
                        }

                        @Override
                        protected void onCompletedOnMainThread(Object result) {
                        }
                    });
                }
            });
        }


        headAddLayout = (RelativeLayout) findViewById(R.id.ab_life_publish_head_add_layout);
        headAddLayout.setOnClickListener(clickHandler);

        headPhoto = (ImageView) findViewById(R.id.ab_life_publish_head_photo_add_img);
        backButton = (ImageView) findViewById(R.id.ab_life_publish_back_btn);
        backButton.setOnClickListener(clickHandler);

        resultIcon = (ImageView) findViewById(R.id.ab_life_publish_add_result_icon);
        resultIcon.setOnClickListener(clickHandler);

        bottomResultText = (TextView) findViewById(R.id.ab_publish_bottom_result_text);
        bottomResultText.setText(LifePublishTexts.getInstance().getText(category, 100004));
        bottomResultText.setOnClickListener(clickHandler);

        publishButton = (Button) findViewById(R.id.life_publish_btn);
        publishButton.setOnClickListener(clickHandler);
        // Enabled at start. submitPublish disables it once a publish attempt begins, and the
        // failure callbacks enable it again.
        publishButton.setEnabled(true);


        // The managers must exist before loadContent, because its background task uses them.
        contentManager = new CommendRepository();
        stepManager = new LifePublishContentDescDao();
        stuffManager = new CookStuffDao();
        loadContent();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Posted with a 100 ms delay rather than run directly, so the scroll happens after this
        // callback has returned.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo((int)scrollX, (int)scrollY);
            }
        }, 100);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the references to the step cell views.
        photoViews.clear();
    }

    /**
     * Reads the draft record, its step rows and its ingredient rows in one background task. It
     * hands them to bindContent on the main thread under keys 0, 1 and 2.
     */
    private void loadContent() {
        asyncManager.execute(DB_NAME, new SerialSchedulerTask() {
            @Override
            protected Object doAsync() {
                Map<Integer, Object> map = new HashMap<>(3);

                long userId = UserSession.getInstance().getUserId();
                long partnerId = UserSession.getInstance().getPartnerId();
                CommendItem item = contentManager.queryItem(userId,
                        partnerId, category);

                List<CookStuff> stuffList = stuffManager.queryStuffList(userId,
                        partnerId, category);

                List<LifePublishContentDesc> stepList = stepManager.queryStepList(userId,
                        partnerId, category);
                map.put(0, item);
                map.put(1, stepList);
                map.put(2, stuffList);
                return map;
            }

            @Override
            protected void onCompletedOnMainThread(Object result) {
                Map<Integer, Object> map = (Map) result;
                bindContent(map);
            }
        });
    }

    /**
     * Fills the views from the draft map. Null values are skipped, so a missing record or list
     * leaves the default texts in place.
     */
    private void bindContent(Map<Integer, Object> map) {
        for (Map.Entry<Integer, Object> entry : map.entrySet()) {
            if (entry.getValue() != null) {
                int key = entry.getKey();
                if (key == 0) {
                    CommendItem item = (CommendItem) entry.getValue();

                    // Non-empty draft URLs are shown with tag type 5000 for the head or 5001 for
                    // the bottom; these types make onLoadingComplete show the image without saving
                    // it again. The URL is expanded through ProxyServerUtils into the URL list and
                    // is also passed as the image's own uri.
                    if (item.getHeadPhotoUrl() != null && !"".equalsIgnoreCase(item.getHeadPhotoUrl())) {

                        ImageLoadTag imageLoadTag = new ImageLoadTag();
                        imageLoadTag.setType(5000);
                        ImageLoader.getInstance().displayImage(ProxyServerUtils.getImageUrls(item.getHeadPhotoUrl()), item.getHeadPhotoUrl(), headPhoto, null, this, imageLoadTag);
                    }
                    if (item.getBottomPhotoUrl() != null && !"".equalsIgnoreCase(item.getBottomPhotoUrl())) {
                        ImageLoadTag iconLoadTag = new ImageLoadTag();
                        iconLoadTag.setType(5001);
                        ImageLoader.getInstance().displayImage(ProxyServerUtils.getImageUrls(item.getBottomPhotoUrl()), item.getBottomPhotoUrl(), resultIcon, null, this, iconLoadTag);
                    }
                    if (item.getTitle() != null && !"".equalsIgnoreCase(item.getTitle())) {
                        titleEdit.setText(item.getTitle());
                        // Moves the cursor to the end of the restored title.
                        titleEdit.setSelection(titleEdit.getText().length());
                    }
                    if (item.getCommend() != null && !"".equalsIgnoreCase(item.getCommend())) {
                        showCommendContent(item);
                    }
                    if (item.getBottomDesc() != null && !"".equalsIgnoreCase(item.getBottomDesc())) {
                        bottomResultText.setText(item.getBottomDesc());
                    }

                    if (locationLayout != null) {
                        TextView locationAddressText = (TextView) locationLayout.findViewById(R.id.ab_life_publish_location_address);
                        // The address line is filled when either the place name or the address is
                        // non-empty, as place name, a newline, then the address.
                        if ((item.getAddress() != null && !"".equalsIgnoreCase(item.getAddress())) || (item.getPlaceName() != null && !"".equalsIgnoreCase(item.getPlaceName()))) {
                            locationAddressText.setText(item.getPlaceName() + "\n" + item.getAddress());
                        }

                        // The restored price is looked up inside the location item, and the cursor
                        // is placed after it.
                        if (item.getPrice() != null && !"".equalsIgnoreCase(item.getPrice())) {
                            EditText priceText = (EditText) locationLayout.findViewById(R.id.ab_life_publish_price_content);
                            priceText.setText(item.getPrice());
                            priceText.setSelection(priceText.getText().length());
                        }
                    }

                } else if (key == 1) {
                    List<LifePublishContentDesc> list = (List<LifePublishContentDesc>) entry.getValue();
                    // Cells 0 and 1 already exist, so cells are added until the highest stored
                    // index is reached. With a max of 4, the loop runs for 2, 3 and 4, adding
                    // three cells for five in all. Each stored step is then bound to the cell at
                    // its own index.
                    if (list.size() > 0) {
                        int max = stepManager.queryMaxStepIndex(UserSession.getInstance().getUserId(), UserSession.getInstance().getPartnerId(), category);
                        for (int a = 2; a <= max; a++) {
                            addStepView();
                        }
                        for (LifePublishContentDesc desc : list) {
                            int index = desc.getIndex();
                            View view = photoViews.get(index);
                            bindPhotoCell(view, desc);
                        }
                    }
                } else if (key == 2) {
                    // Ingredients are shown whenever the stored list is non-null.
                    List<CookStuff> list = (List<CookStuff>) entry.getValue();
                    showCookStuffs(list);
                }
            }
        }
    }

    /**
     * Shows one stored step in its cell. The photo is loaded with tag type 5002 and the step index
     * so onLoadingComplete finds the cell; the description is set only when non-empty, otherwise
     * the hint text stays.
     */
    private void bindPhotoCell(View stepView, LifePublishContentDesc desc) {
        ImageView stepImage = (ImageView) stepView.findViewById(R.id.ab_life_publish_step_upload_photo);
        ImageLoadTag imageLoadTag = new ImageLoadTag();
        imageLoadTag.setType(5002);
        imageLoadTag.setIndex(desc.getIndex());
        if (!WeloveStringUtil.isEmpty(desc.getPhotoUrl())) {
            ImageLoader.getInstance().displayImage(ProxyServerUtils.getImageUrls(desc.getPhotoUrl()), desc.getPhotoUrl(), stepImage, null, this, imageLoadTag);
        }
        if (!WeloveStringUtil.isEmpty(desc.getDesc())) {
            TextView stepDesc = (TextView) stepView.findViewById(R.id.ab_life_publish_step_desc_content);
            stepDesc.setText(desc.getDesc());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the tapped step index for the restore in onCreate.
        outState.putInt("life_publish_image_and_content_step_index", stepIndex);
    }


    /**
     * Request 100 is a single photo upload and request 101 is the feed publish. For uploads, obj
     * is the UploadTarget that uploadPhoto attached.
     */
    @Override
    public void onRequestSucceed(BaseReceive receive, int requestTag, final Object obj) {
        // Closes the dialog here; the next submitPublish pass shows it again if another upload
        // follows.
        hideLoading();
        if (requestTag == 100) {
            if (receive != null) {
                final UploadPhotoResReceive uploadResult = (UploadPhotoResReceive) receive;
                final UploadTarget target = (UploadTarget) obj;
                asyncManager.execute(DB_NAME, new SerialSchedulerTask() {
                    @Override
                    protected Object doAsync() {
                        // Replaces the local path and 0 id with the server's large URL and photo
                        // id, which marks the photo as uploaded. Type 1 updates the head photo,
                        // type 2 the bottom photo and type 3 the step at the target's index; a
                        // missing record or row is created first.
                        int type = target.getType();
                        long userId = UserSession.getInstance().getUserId();
                        long partnerId = UserSession.getInstance().getPartnerId();

                        if (type == 1) {//cook head photo
                            CommendItem item = contentManager.queryItem(
                                    userId,
                                    partnerId, category);

                            if (item == null) {
                                item = new CommendItem();
                                item.setCategory(category);
                                item.setUserId(UserSession.getInstance().getUserId());
                                item.setPartnerId(UserSession.getInstance().getPartnerId());
                            }
				item.setHeadPhotoUrl(uploadResult.getLargeUrl());
				item.setHeadPhotoId(uploadResult.getPhotoId());

                            contentManager.saveItem(item);
                        } else if (type == 2) {//cook bottom head photo
                            CommendItem item = contentManager.queryItem(
                                    userId,
                                    partnerId, category);

                            if (item == null) {
                                item = new CommendItem();
                                item.setCategory(category);
                                item.setUserId(UserSession.getInstance().getUserId());
                                item.setPartnerId(UserSession.getInstance().getPartnerId());
                            }

				item.setBottomPhotoUrl(uploadResult.getLargeUrl());
				item.setBottomPhotoId(uploadResult.getPhotoId());

                            contentManager.saveItem(item);
                        } else if (type == 3) {
                            LifePublishContentDesc desc = stepManager.queryStep(
                                    userId,
                                    partnerId, category, target.getIndex());
                            if (desc == null) {
                                desc = new LifePublishContentDesc();
                                desc.setIndex(target.getIndex());
                                desc.setCategory(category);
                                desc.setUserId(userId);
                                desc.setPartnerId(partnerId);
                            }
                            desc.setPhotoUrl(uploadResult.getLargeUrl());
                            desc.setPhotoId(uploadResult.getPhotoId());
                            stepManager.saveStep(desc);

                        }
                        return null;

                    }

                    @Override
                    protected void onCompletedOnMainThread(Object result) {
                        // Runs the next pass of the publish loop once the id is stored, so
                        // submitPublish either uploads the next photo with id 0 or sends the feed.
                        // If the head, the bottom and two step photos are all new, the button
                        // press and four upload callbacks give five passes, and only the last one
                        // calls publishFeed.
                        submitPublish();
                    }
                });
            }
        } else if (requestTag == 101) {//clear local draft data
            asyncManager.execute(DB_NAME, new SerialSchedulerTask() {
                @Override
                protected Object doAsync() {
                    long userId = UserSession.getInstance().getUserId();
                    long partnerId = UserSession.getInstance().getPartnerId();

                    contentManager.deleteItem(userId,
                            partnerId, category);
                    stepManager.deleteSteps(userId,
                            partnerId, category);
                    stuffManager.deleteStuffs(userId,
                            partnerId, category);
                    return null;
                }

                @Override
                protected void onCompletedOnMainThread(Object result) {
                    // Logs the publish with the category id as a parameter, then returns RESULT_OK
                    // to the caller and closes.
                    Map<String, String> map = new HashMap<>();
                    map.put("param_group_publish_category", String.valueOf(category));
                    FlurryAgent.logEvent("event_group_publish", map);

                    setResult(RESULT_OK);
                    ResourceUtil.showMsg(R.string.life_publish_uploading_success);
                    LifePublishEditActivity.this.finish();
                }
            });


        }
    }

    /**
     * Failure of either an upload or the publish ends the loop: the dialog closes and the button
     * is enabled again. Ids already stored stay in the draft, so the next attempt skips photos
     * that were already uploaded.
     */
    @Override
    public void onRequestFailed(BaseReceive receive, int requestTag, Object obj) {
        hideLoading();
        publishButton.setEnabled(true);
        if (receive != null) {
            // A category-specific text for the server's result code is shown first. Otherwise the
            // server's own message is used, and a missing response gives the generic failure text.
            String showText = LifePublishTexts.getInstance().getErrorText(receive.getResult());
            if (!WeloveStringUtil.isEmpty(showText)) {
                ResourceUtil.showMsg(showText);
            } else {
                ResourceUtil.showMsg(receive.getErrorMsg());
            }
        } else {
            ResourceUtil.showMsg(R.string.life_publish_failed);
        }
    }

    @Override
    public void onNetworkUnavailable(int requestTag, int errorTag, Object obj) {
        // Recovers the same way as a failed request.
        hideLoading();
        publishButton.setEnabled(true);
        ResourceUtil.showMsg(R.string.life_publish_network_unavaliable);
    }

    @Override
    public void onUploading(int requestTag, int percent, int max, Object obj, Object claObject) {
    }


    @Override
    public void onLoadingWillStart(List<String> urlList, String imageUri, View view, Object cookie) {

    }

    @Override
    public void onLoadingFailed(List<String> urlList, String imageUri, View view, Object cookie) {

    }


    /**
     * Dispatches on the ImageLoadTag type. The 1000xx types come from freshly picked photos
     * through the compress listeners, and the 500x types come from images restored by bindContent
     * and bindPhotoCell.
     */
    @Override
    public void onLoadingComplete(List<String> urlList, String imageUri, View view, Bitmap loadedImage, Object cookie) {

        ImageLoadTag imageLoadTag = (ImageLoadTag) cookie;
        // Head photo: hides the upload hint and makes the image fill the head area, whose height
        // becomes 350/720 of the screen width. On a 1080 px wide screen that is 1080 * 350 / 720 =
        // 525 px; multiplying first keeps the integer division from losing precision early.
        if (imageLoadTag.getType() == 100000 || imageLoadTag.getType() == 5000) {
            TextView hintText = (TextView) findViewById(R.id.ab_life_head_photo_upload_hint);
            hintText.setVisibility(View.GONE);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headPhoto.getLayoutParams();
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;

            headPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);

            RelativeLayout.LayoutParams headAddLayoutParam = (RelativeLayout.LayoutParams) headAddLayout.getLayoutParams();
            headAddLayoutParam.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            headAddLayoutParam.height = (DensityUtil.getScreenWidth() * 350) / 720;
            headPhoto.setImageBitmap(loadedImage);
        } else if (imageLoadTag.getType() == 100001) {
            // A newly picked step photo goes into the cell at the tag's index, and showStepPhoto
            // also saves it to the draft.
            showStepPhoto(loadedImage, imageUri, imageLoadTag.getIndex(), true);
        } else if (imageLoadTag.getType() == 100002 || imageLoadTag.getType() == 5001) {
            // Bottom photo, either picked (100002) or restored (5001).
            resultIcon.setImageBitmap(loadedImage);
            resultIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else if (imageLoadTag.getType() == 5002) {
            // A restored step photo is only shown. Passing false skips the draft write, because
            // the draft already holds this photo.
            showStepPhoto(loadedImage, imageUri, imageLoadTag.getIndex(), false);
        }
    }

    @Override
    public void onLoadingCancelled(List<String> urlList, String imageUri, View view, Object cookie) {

    }

    @Override
    public void onLoadingPublishing(List<String> urlList, String imageUri, View view, long current, long total, Object cookie) {

    }

    /**
     * Handles the replace/delete sheet opened by showPhotoActionSheet, identified by request code
     * 1004.
     */
    @Override
    public void onPhotoActionSelected(int buttonIndex, Object userParams, int requestCode) {

        if (requestCode == 1004) {

            PhotoActionParams params = (PhotoActionParams) userParams;

            // Button 1 reopens the square picker with the step index as request code, so the
            // result arrives in the requestCode == stepIndex branch of onActivityResult.
            if (buttonIndex == 1) {
                showImagePicker(params.getRequestCode());
            } else if (buttonIndex == 2) {
                ImageView uploadPhoto = params.getImageView();
                uploadPhoto.setScaleType(ImageView.ScaleType.CENTER);
                uploadPhoto.setImageDrawable(ResourceUtil.getDrawable(R.drawable.ab_life_publish_add_head_photo_img));
                asyncManager.execute(DB_NAME, new SerialSchedulerTask() {
                    @Override
                    protected Object doAsync() {
                        stepManager.deleteStep(
                                UserSession.getInstance().getUserId(),
                                UserSession.getInstance().getPartnerId(), category, params.getStepIndex());
                        return null;
                    }

                    @Override
                    protected void onCompletedOnMainThread(Object result) {

                    }
                });
            }
        }
    }

    /**
     * One pass of the publish loop. It reloads the whole draft in the background, then validates
     * it on the main thread and starts at most one photo upload. publishFeed is called only when
     * no upload was started.
     */
    private void submitPublish() {
        asyncManager.execute(DB_NAME, new SerialSchedulerTask() {
            // Written by doAsync and read by onCompletedOnMainThread of this same task instance.
            private int pendingCount = 0;

            @Override
            protected Object doAsync() {
                List<Object> list = new ArrayList<>(3);

                long userId = UserSession.getInstance().getUserId();
                long partnerId = UserSession.getInstance().getPartnerId();
                CommendItem item = contentManager.queryItem(userId,
                        partnerId, category);
                // Missing parts are replaced by an empty record or empty lists, so the main-thread
                // code can read elements 0, 1 and 2 without null checks. An empty record then
                // fails the title check.
                if (item != null) {
                    list.add(item);
                } else {
                    list.add(new CommendItem());
                }

                List<CookStuff> stuffList = stuffManager.queryStuffList(userId,
                        partnerId, category);
                if (stuffList != null && stuffList.size() > 0) {
                    list.add(stuffList);
                } else {
                    list.add(new ArrayList<CookStuff>());
                }

                List<LifePublishContentDesc> stepList = stepManager.queryStepList(userId,
                        partnerId, category);
                if (stepList != null && stepList.size() > 0) {
                    list.add(stepList);
                } else {
                    list.add(new ArrayList<LifePublishContentDesc>());
                }

                // Number of step photos still waiting for upload. It decides whether to look for
                // one and is also shown in the progress message.
                pendingCount = stepManager.countPendingPhotos(userId,
                        partnerId, category);

                return list;
            }

            @Override
            protected void onCompletedOnMainThread(Object result) {
                if (result != null) {
                    List<Object> list = (List<Object>) result;
                    CommendItem item = (CommendItem) list.get(0);

		// Checks run in order: title, commend text, then both head and bottom photos. The first
		// failure shows its message and ends the pass without touching the button or dialog.
		if (WeloveStringUtil.isEmpty(item.getTitle())) {
                        ResourceUtil.showMsg(R.string.life_publish_title_and_commend_no_empty);
		} else if (WeloveStringUtil.isEmpty(item.getCommend())) {
		    ResourceUtil.showMsg(R.string.life_publish_title_and_commend_no_empty);
		} else if (WeloveStringUtil.isEmpty(item.getHeadPhotoUrl()) ||
                        WeloveStringUtil.isEmpty(item.getBottomPhotoUrl())) {
                        ResourceUtil.showMsg(R.string.life_publish_bottom_head_no_empty);
                    } else {
                        List<LifePublishContentDesc> stepList = (List<LifePublishContentDesc>) list.get(2);
                        Iterator<LifePublishContentDesc> iterator = stepList.iterator();
                        LifePublishContentDesc desc;
                        // Removes steps that have neither a photo nor a description. The list is
                        // the same object as element 2 of result, so publishFeed later receives
                        // the filtered steps too.
                        while (iterator.hasNext()) {
                            desc = iterator.next();
                            if (WeloveStringUtil.isEmpty(desc.getPhotoUrl()) && WeloveStringUtil.isEmpty(desc.getDesc())) {
                                iterator.remove();
                            }
                        }

                        // At least one non-empty step is required.
                        if (stepList.isEmpty()) {
                            ResourceUtil.showMsg(R.string.life_publish_content_no_empty);
                        } else {
                            // showLoading creates the dialog on first use, so it must come before
                            // the setMessage calls below.
                            publishButton.setEnabled(false);
                            showLoading();

                            // Set when this pass starts an upload. The head is checked before the
                            // bottom, and steps only when neither was uploaded, so each pass
                            // starts at most one upload.
                            boolean postSequence = false;
                            if (item.getHeadPhotoId() == 0) {//没有发布头图
                        	UploadTarget target = new UploadTarget();
                        	target.setIndex(0);
                        	target.setType(1);
			    uploadPhoto(item.getHeadPhotoUrl(), target);
                                loadingDialog.setMessage(ResourceUtil.getStr(R.string.life_publish_uploading_head_photo));
                                postSequence = true;
                            } else if (item.getBottomPhotoId() == 0) {//没有发布底图
                        	UploadTarget target = new UploadTarget();
                        	target.setIndex(0);
                        	target.setType(2);
                        	uploadPhoto(item.getBottomPhotoUrl(), target);
	                        loadingDialog.setMessage(ResourceUtil.getStr(R.string.life_publish_uploading_bottom_photo));
                                postSequence = true;
                            }

                            //检测步骤图片等是否还有没发布的图片
                            if (!postSequence && pendingCount > 0) {
                                // Uploads the first remaining step whose photo id is 0 and which
                                // has a URL, then stops. The message replaces %d with the pending
                                // count; with 3 pending, the text shows 3 in that place.
                                for (LifePublishContentDesc desc1 : stepList) {
                                    if (desc1.getPhotoId() == 0 && !WeloveStringUtil.isEmpty(desc1.getPhotoUrl())) {
                                        UploadTarget target = new UploadTarget();
                                        target.setIndex(desc1.getIndex());
                                        target.setType(3);
                                        uploadPhoto(desc1.getPhotoUrl(), target);
                                        String postMsg = ResourceUtil.getStr(R.string.life_publish_uplaoding_content_photo).replace("%d", String.valueOf(pendingCount));
                                        loadingDialog.setMessage(postMsg);
                                        postSequence = true;
                                        break;
                                    }
                                }
                            }

                            if (!postSequence) {//发请求发布
                                publishFeed((List<Object>) result);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Copies the draft record into the send model, uses the head photo id as the post's photo,
     * builds the body with buildFeedText and sends it as request 101. It is reached only after a
     * pass found neither the head nor the bottom photo with id 0.
     */
    private void publishFeed(List<Object> dataList) {
        CommendItem commendItem = (CommendItem) dataList.get(0);
        List<CookStuff> cookStuff = (List<CookStuff>) dataList.get(1);
        List<LifePublishContentDesc> publishContentDescList = (List<LifePublishContentDesc>) dataList.get(2);
        LifeFeedPublishSend lifeFeedPublishSend = new LifeFeedPublishSend();
        lifeFeedPublishSend.setCategory(commendItem.getCategory());
        lifeFeedPublishSend.setTitle(commendItem.getTitle());
        lifeFeedPublishSend.setAddress(commendItem.getAddress());
        lifeFeedPublishSend.setLatitude(commendItem.getLatitude());
        lifeFeedPublishSend.setLongitude(commendItem.getLongitude());
        lifeFeedPublishSend.setPhotoId(commendItem.getHeadPhotoId());
        lifeFeedPublishSend.setPlaceName(commendItem.getPlaceName());
        lifeFeedPublishSend.setPrice(commendItem.getPrice());
        lifeFeedPublishSend.setText(buildFeedText(commendItem, publishContentDescList, cookStuff));

        loadingDialog.setMessage(ResourceUtil.getStr(R.string.life_publish_upload_feed));
        ApiRequest request = new ApiRequest();
        request.setRequestCode(101);
        request.setListener(LifePublishEditActivity.this);
        request.execute(LifePublishEditActivity.this, lifeFeedPublishSend);
    }

    /**
     * Builds the post body: the commend text, one line per ingredient (name, two spaces,
     * quantity), then each step's image marker and description, then the bottom marker and bottom
     * description. Descriptions get no trailing newline, so the next marker follows them directly.
     * For commend "A", ingredient "salt"/"1g", one step with id 42 and text "mix", and bottom id
     * 43 with text "done", the result is "A\nsalt  1g\n<!--IMG#42-->\nmix<!--IMG#43-->\ndone".
     */
    private String buildFeedText(CommendItem desc, List<LifePublishContentDesc> contentDescList, List<CookStuff> stuffs) {
        StringBuilder builder = new StringBuilder();
        String commend = desc.getCommend();
        if (!WeloveStringUtil.isEmpty(commend)) {
            builder.append(commend).append("\n");
        }
        if (stuffs.size() > 0) {
            for (CookStuff stuff : stuffs) {
                builder.append(stuff.getName()).append("  ").append(stuff.getQuantity()).append("\n");
            }
        }
        for (LifePublishContentDesc contentDesc : contentDescList) {
            long imgId = contentDesc.getPhotoId();
            // A step with photo id 0 is skipped together with its description, so a text-only step
            // adds nothing to the body.
            if (imgId != 0) {
                builder.append("<!--IMG#").append(imgId).append("-->").append("\n");
            } else {
                continue;
            }
            String imgDesc = contentDesc.getDesc();
            if (!WeloveStringUtil.isEmpty(imgDesc)) {
                builder.append(imgDesc);
            }
        }
        long bottomPhotoId = desc.getBottomPhotoId();
        // The bottom block is written only when the bottom photo has an id.
        if (bottomPhotoId != 0) {
            builder.append("<!--IMG#").append(bottomPhotoId).append("-->").append("\n");
            String bottomDesc = desc.getBottomDesc();
            if (!WeloveStringUtil.isEmpty(bottomDesc)) {
                builder.append(bottomDesc);
            }
        }
        return builder.toString();
    }

    /**
     * Results from the editor screens re-read the draft record or list they changed and refresh
     * the matching views. Picker results carry a chosen file path, which is compressed before
     * display.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10000: the draft's place name and address are re-read and shown in the address line.
        if (requestCode == 10000) {
            if (resultCode == RESULT_OK) {
                asyncManager.execute(DB_NAME, new SerialSchedulerTask() {
                    @Override
                    protected Object doAsync() {
                        CommendItem commendItem = contentManager.queryItem(
                                UserSession.getInstance().getUserId(),
                                UserSession.getInstance().getPartnerId(), category);
                        return commendItem;
                    }

                    @Override
                    protected void onCompletedOnMainThread(Object result) {
                        if (result != null) {
					showLocationAddress((CommendItem) result);
                        }
                    }
                });
            }
        } else if (requestCode == 10001) {
            // 10001: the commend text was edited; it is shown from the draft.
            if (resultCode == RESULT_OK) {
                asyncManager.execute(DB_NAME, new SerialSchedulerTask() {
                    @Override
                    protected Object doAsync() {
                        CommendItem item = contentManager.queryItem(
                                UserSession.getInstance().getUserId(),
                                UserSession.getInstance().getPartnerId(), category);
                        return item;
                    }

                    @Override
                    protected void onCompletedOnMainThread(Object result) {
                        if (result != null) {
					showCommendContent((CommendItem) result);
                        }
                    }
                });
            }
        } else if (requestCode == 1000) {
            // 10000 is not the head picker; 1000 is. For 1000, only the first selected path is
            // used, and it is compressed with the arguments 1280, 720 and 100 before
            // HeadPhotoCompressListener shows and saves it.
            if (resultCode == RESULT_OK) {
                List<String> result = (List<String>) data.getSerializableExtra("intent_img_list_select");
                String imagePath = null;
                if (result != null) {
				imagePath = result.get(0);
                }
                if (imagePath != null) {
                    ImageCompressor.getInstance(getApplicationContext())
                            .withListener(new HeadPhotoCompressListener(this))
                            .starCompress(Uri.fromFile(new File(imagePath)).toString(), 1280, 720, 100);
                }
            }
        } else if (requestCode == 10002) {
            // 10002: the ingredients were edited. An empty list leaves the ingredients already
            // shown as they are.
            if (resultCode == RESULT_OK) {
                AsyncSerialSchedulerManager.getInstance().execute(DB_NAME, new SerialSchedulerTask() {
                    @Override
                    protected Object doAsync() {
                        List<CookStuff> list = stuffManager.queryStuffList(
                                UserSession.getInstance().getUserId(),
                                UserSession.getInstance().getPartnerId(), category);
                        return list;
                    }

                    @Override
                    protected void onCompletedOnMainThread(Object result) {
                        if (result != null) {
                            List<CookStuff> list = (List<CookStuff>) result;
                            if (list.size() > 0) {
                                showCookStuffs(list);
                            }
                        }
                    }
                });
            }
        } else if (requestCode == 10003) {
            // 10003: a step description was edited. The cell view is looked up now on the main
            // thread while the stored step is read in the background. The result code is not
            // checked, so the text is refreshed after any return from that screen.
            final TextView stepDescText = (TextView) photoViews.get(stepIndex).findViewById(R.id.ab_life_publish_step_desc_content);
            asyncManager.execute(DB_NAME, new SerialSchedulerTask() {
                @Override
                protected Object doAsync() {
                    LifePublishContentDesc desc = stepManager.queryStep(
                            UserSession.getInstance().getUserId(),
                            UserSession.getInstance().getPartnerId(), category, stepIndex);
                    return desc;
                }

                @Override
                protected void onCompletedOnMainThread(Object result) {
                    if (result != null) {
			LifePublishContentDesc desc = (LifePublishContentDesc) result;
                        stepDescText.setText(desc.getDesc());
                    }
                }
            });
        }  else if (requestCode == stepIndex) {
            // Picker result for a step photo. The request code equals the tapped step index, which
            // stays below 20 and so never matches the fixed codes checked before it. The index is
            // passed as the compress cookie so StepPhotoCompressListener finds the cell.
            if (resultCode == RESULT_OK) {
                List<String> result = (List<String>) data.getSerializableExtra("intent_img_list_select");
                String imagePath = null;
                if (result != null) {
				imagePath = result.get(0);
                }

                if (imagePath != null) {
                    ImageCompressor.getInstance(getApplicationContext())
                            .withListener(new StepPhotoCompressListener(this)).withCookie(requestCode)
                            .starCompress(Uri.fromFile(new File(imagePath)).toString(), 1280, 1280, 100);
                }
            }
        } else if (requestCode == 1002) {
            // 1002: the bottom photo picker. The file is compressed with 1280, 1280 and 100 and
            // handled by ResultIconCompressListener.
            if (resultCode == RESULT_OK) {
                List<String> result = (List<String>) data.getSerializableExtra("intent_img_list_select");
                String imagePath = null;
                if (result != null) {
				imagePath = result.get(0);
                }
                ImageCompressor.getInstance(getApplicationContext())
                        .withListener(new ResultIconCompressListener(this)).withCookie(requestCode)
                        .starCompress(Uri.fromFile(new File(imagePath)).toString(), 1280, 1280, 100);
            }
        } else if (requestCode == 10004) {
            // 10004: the bottom description was edited; it is shown if non-empty.
            if (resultCode == RESULT_OK) {
                asyncManager.execute(DB_NAME, new SerialSchedulerTask() {
                    @Override
                    protected Object doAsync() {
                        return contentManager.queryItem(UserSession.getInstance().getUserId(), UserSession.getInstance().getPartnerId(), category);
                    }

                    @Override
                    protected void onCompletedOnMainThread(Object result) {
                        if (result != null) {
                            CommendItem commendItem = (CommendItem) result;
                            if (commendItem != null && commendItem.getBottomDesc() != null && !"".equals(commendItem.getBottomDesc())) {
                                bottomResultText.setText(commendItem.getBottomDesc());
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Accessors used by the static compress listeners, which reach the activity only through a
     * weak reference.
     */
    public CommendRepository getContentManager() {
        return contentManager;
    }

    public int getCategory() {
        return category;
    }

    public ImageView getHeadPhoto() {
        return headPhoto;
    }

    public ImageView getResultIcon() {
        return resultIcon;
    }

    public SparseArray<View> getPhotoViews() {
        return photoViews;
    }

    /**
     * Handles a compressed head photo. Because the activity is held weakly, a result that arrives
     * after the activity has been collected is dropped.
     */
    static class HeadPhotoCompressListener implements ImageCompressor.CompressListener {
        private WeakReference<LifePublishEditActivity> activityRef;

        public HeadPhotoCompressListener(LifePublishEditActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onCompressStart() {

        }

        @Override
        public void onCompressEnd(ImageCompressor.CompressResult compressResult, Object cookie) {
            // Falls back to the source file when compression did not report status 0.
            String path = compressResult.getSrcPath();
            if (compressResult.getStatus() == 0) {//success
		path = compressResult.getOutPath();
            }
            final LifePublishEditActivity activity = activityRef.get();
            if (activity != null) {

                final String dstPath = path;

                ImageLoadTag imageLoadTag = new ImageLoadTag();
                imageLoadTag.setIndex(0);
                imageLoadTag.setPath(dstPath);
                imageLoadTag.setType(100000);

                // Displays the local file with tag type 100000 and saves it as the draft head
                // photo with id 0, which tells submitPublish the photo still has to be uploaded.
                // Any server id stored before is cleared by this.
                ImageLoader.getInstance().displayLocalImage(dstPath, dstPath, activity.getHeadPhoto(), null, activity, imageLoadTag);
                AsyncSerialSchedulerManager.getInstance().execute(DB_NAME, new SerialSchedulerTask() {
                    @Override
                    protected Object doAsync() {
                        long userId = UserSession.getInstance().getUserId();
                        long partnerId = UserSession.getInstance().getPartnerId();
                        CommendItem item = activity.getContentManager().queryItem(userId,
                                partnerId, activity.getCategory());

                        if (item == null) {
                            item = new CommendItem();
                            item.setUserId(userId);
                            item.setPartnerId(partnerId);
                            item.setCategory(activity.getCategory());
                        }
                        item.setHeadPhotoId(0L);
                        item.setHeadPhotoUrl(dstPath);
                        activity.getContentManager().saveItem(item);
                        return item;
                    }

                    @Override
                    protected void onCompletedOnMainThread(Object result) {

                    }
                });
            }
        }
    }

    /**
     * Same flow for the bottom photo, using tag type 100002 and the bottom URL and id.
     */
    static class ResultIconCompressListener implements ImageCompressor.CompressListener {
        private WeakReference<LifePublishEditActivity> activityRef;

        public ResultIconCompressListener(LifePublishEditActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onCompressStart() {

        }

        @Override
        public void onCompressEnd(ImageCompressor.CompressResult compressResult, Object cookie) {
            String path = compressResult.getSrcPath();

            if (compressResult.getStatus() == 0) {
                path = compressResult.getOutPath();
            }
            final LifePublishEditActivity activity = activityRef.get();
            if (activity != null) {
                final String finalPath = path;

                ImageLoadTag imageLoadTag = new ImageLoadTag();
                imageLoadTag.setIndex(0);
                imageLoadTag.setPath(path);
                imageLoadTag.setType(100002);

                ImageLoader.getInstance().displayLocalImage(path, path, activity.getResultIcon(), null, activity, imageLoadTag);
                AsyncSerialSchedulerManager.getInstance().execute(DB_NAME, new SerialSchedulerTask() {
                    @Override
                    protected Object doAsync() {
                        CommendItem item = activity.getContentManager().queryItem(
                                UserSession.getInstance().getUserId(),
                                UserSession.getInstance().getPartnerId(), activity.getCategory());

                        if (item == null) {
                            item = new CommendItem();
                            item.setUserId(UserSession.getInstance().getUserId());
                            item.setPartnerId(UserSession.getInstance().getPartnerId());
                            item.setCategory(activity.getCategory());
                        }

                        item.setBottomPhotoUrl(finalPath);
                        item.setBottomPhotoId(0L);
                        activity.getContentManager().saveItem(item);
                        return item;
                    }

                    @Override
                    protected void onCompletedOnMainThread(Object result) {

                    }
                });
            }
        }
    }

    /**
     * Handles a compressed step photo; the cookie is the step index set in onActivityResult. It
     * does not write the draft itself: the save happens in showStepPhoto once the image has loaded
     * with tag type 100001.
     */
    static class StepPhotoCompressListener implements ImageCompressor.CompressListener {
        private WeakReference<LifePublishEditActivity> activityRef;

        public StepPhotoCompressListener(LifePublishEditActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onCompressStart() {

        }

        @Override
        public void onCompressEnd(ImageCompressor.CompressResult compressResult, Object cookie) {
            String path = compressResult.getSrcPath();

            if (compressResult.getStatus() == 0) {
                path = compressResult.getOutPath();
            }
            final LifePublishEditActivity activity = activityRef.get();
            if (activity != null) {
                Integer index = (Integer) cookie;
                View photo = activity.getPhotoViews().get(index);
                ImageView stepImage = (ImageView) photo.findViewById(R.id.ab_life_publish_step_upload_photo);
                ImageLoadTag imageLoadTag = new ImageLoadTag();
                imageLoadTag.setIndex(index);
                imageLoadTag.setPath(path);
                imageLoadTag.setType(100001);
                ImageLoader.getInstance().displayLocalImage(path, path, stepImage, null, activity, imageLoadTag);
            }
        }
    }

    /**
     * Cookie for image loads: type selects the branch in onLoadingComplete, and index identifies
     * the step cell.
     */
    private static class ImageLoadTag {
        private String path;
        private int index;
        private int type;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Passed through ActionDialogFragment as user params. showPhotoActionSheet sets both
     * requestCode and stepIndex to the tapped step's index.
     */
    private static class PhotoActionParams {
        private int requestCode;
        private ImageView imageView;
        private int stepIndex;

        public int getStepIndex() {
            return stepIndex;
        }

        public void setStepIndex(int stepIndex) {
            this.stepIndex = stepIndex;
        }

        public int getRequestCode() {
            return requestCode;
        }

        public void setRequestCode(int requestCode) {
            this.requestCode = requestCode;
        }

        public ImageView getImageView() {
            return imageView;
        }

        public void setImageView(ImageView imageView) {
            this.imageView = imageView;
        }
    }

    /**
     * Passed as the upload request's user params and returned in onRequestSucceed. Type 1 is the
     * head photo, 2 the bottom photo and 3 a step photo at index.
     */
    private static class UploadTarget {
        private int index;
        private int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }

    /**
     * Routes clicks by view id. Step cell views share their ids, so for them the step index comes
     * from the view's tag.
     */
    private class ClickHandler implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.ab_life_publish_back_btn:
                    // Leaves without publishing; the draft stays stored for the next visit.
                    setResult(RESULT_CANCELED);
                    finish();
                    break;
                case R.id.ab_life_publish_add_cell_step:
                    addStepView();
                    break;
                case R.id.ab_life_publish_head_add_layout:
                    showHeadPhotoPicker();
                    break;
                case R.id.ab_life_publish_cook_add_btn:
                    Intent intent = new Intent(LifePublishEditActivity.this, LifePublishCookStuffActivity.class);
                    intent.putExtra("life_publish_category_", category);
                    intent.putExtra("life_publish_category_name_", categoryName);
                    startActivityForResult(intent, 10002);
                    break;
                // Records the tapped step, then checks the draft. A step that already has a photo
                // gets the replace/delete sheet; otherwise the square picker opens with the step
                // index as request code.
                case R.id.ab_life_publish_step_upload_photo:
                    Integer index = (Integer) v.getTag(R.id.ab_life_publish_step_upload_image_index);
                    if (index != null) {
		    stepIndex = index;
                        final ImageView imageView = (ImageView) v;
                        asyncManager.execute(DB_NAME, new SerialSchedulerTask() {
                            @Override
                            protected Object doAsync() {
                                return stepManager.queryStep(
                                        UserSession.getInstance().getUserId(),
                                        UserSession.getInstance().getPartnerId(), category, index);
                            }

                            @Override
                            protected void onCompletedOnMainThread(Object result) {
                                if (result != null) {
				    LifePublishContentDesc desc = (LifePublishContentDesc) result;
				    if (!WeloveStringUtil.isEmpty(desc.getPhotoUrl())) {
                                        showPhotoActionSheet(stepIndex, imageView);
				    } else {
                                        showImagePicker(stepIndex);
				    }
                                } else {
				    showImagePicker(stepIndex);
                                }
                            }
                        });
                    }
                    break;
                case R.id.ab_life_publish_add_result_icon:
                    showImagePicker(1002);
                    break;
                // Opens the step description editor for the tapped index, which reports back with
                // 10003. stepIndex is set so onActivityResult refreshes the right cell.
                case R.id.ab_life_publish_step_desc_content:
                    Integer indexS = (Integer) v.getTag(R.id.ab_life_publish_step_upload_image_index);
                    Intent stepIntent = new Intent(LifePublishEditActivity.this, LifePublishContentDescActivity.class);
                    if (indexS != null) {
		    stepIndex = indexS;
                        stepIntent.putExtra("life_publish_category_", category);
                        stepIntent.putExtra("life_publish_category_name_", categoryName);
                        stepIntent.putExtra("life_publish_content_desc_", indexS);
                        startActivityForResult(stepIntent, 10003);
                    }
                    break;
                case R.id.ab_life_publish_desc_layout_include:
                    Intent descIntent = new Intent(LifePublishEditActivity.this, LifePublishDescActivity.class);
                    descIntent.putExtra("life_publish_category_", category);
                    descIntent.putExtra("life_publish_category_name_", categoryName);
                    startActivityForResult(descIntent, 10001);
                    break;

                case R.id.ab_publish_bottom_result_text:
                    Intent bDescIntent = new Intent(LifePublishEditActivity.this, LifePublishBottomDescActivity.class);
                    bDescIntent.putExtra("life_publish_category_", category);
                    startActivityForResult(bDescIntent, 10004);
                    break;
                // Starts the first pass of the publish loop.
                case R.id.life_publish_btn:
                    submitPublish();

                    break;
            }
        }
    }

    /**
     * Rebuilds the ingredients area: a title row, then one read-only row per ingredient with a
     * non-empty name or quantity. Rows where both are empty are left out.
     */
    private void showCookStuffs(List<CookStuff> stuffList) {
        cookStuffLayout.removeAllViews();
        View stuffTitleView = getLayoutInflater().inflate(R.layout.ab_life_publish_cook_stuff_title_layout, null);
        cookStuffLayout.addView(stuffTitleView);
        for (CookStuff item : stuffList) {
            String face = item.getName();
            String value = item.getQuantity();
            if ((face != null && !"".equalsIgnoreCase(face)) || (value != null && !"".equalsIgnoreCase(value))) {
                View itemLayout = getLayoutInflater().inflate(R.layout.ab_life_publish_cook_stuff_cell_layout, null);
                EditText faceText = (EditText) itemLayout.findViewById(R.id.ab_life_publish_cook_stuff_name);
                EditText valueText = (EditText) itemLayout.findViewById(R.id.ab_life_publish_cook_stuff_qty);
                faceText.setText(face);
                valueText.setText(value);

                faceText.setEnabled(false);
                valueText.setEnabled(false);
                cookStuffLayout.addView(itemLayout);
            }
        }
    }

    /**
     * Appends a step cell at key size() and tags its views with that key, read back as size() - 1
     * after the put; with two cells, the new one gets key 2 and tag 2. At 20 cells nothing is
     * added, a message is shown and null is returned.
     */
    private View addStepView() {
        View stepView = null;

        if (photoViews.size() >= 20) {
            ResourceUtil.showMsg(R.string.life_publish_max_photo_size);
        } else {
            stepView = getLayoutInflater().inflate(R.layout.ab_life_publish_image_desc_cell, null);
            stepCellLayout.addView(stepView);

            photoViews.put(photoViews.size(), stepView);

            ImageView firstUploadPhoto = (ImageView) stepView.findViewById(R.id.ab_life_publish_step_upload_photo);
            firstUploadPhoto.setTag(R.id.ab_life_publish_step_upload_image_index, photoViews.size() - 1);
            firstUploadPhoto.setOnClickListener(clickHandler);

            TextView descText = (TextView) stepView.findViewById(R.id.ab_life_publish_step_desc_content);
            descText.setTag(R.id.ab_life_publish_step_upload_image_index, photoViews.size() - 1);
            descText.setText(LifePublishTexts.getInstance().getText(category, 100003));
            descText.setOnClickListener(clickHandler);

        }
        return stepView;
    }

    /**
     * Head photo picker with single selection and cropping with custom ratio values 1 and 2. The
     * result arrives under request code 1000.
     */
    private void showHeadPhotoPicker() {
        ImagePickerOptions options = new ImagePickerOptions();
        options.setMode(2);
        options.setCropEnabled(true);
        options.setCropMode(CropImageView.CropMode.RATIO_CUSTOM.getId());
        options.setCustomRatioX(1);
        options.setCustomRatioY(2);
        options.setMultiSelect(false);
        options.setColumnCount(4);
        ImagePickerDialog pickerDialog = new ImagePickerDialog();
        pickerDialog.setOptions(options);
        pickerDialog.setRequestCode(1000);
        pickerDialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Single photo picker with square crop; the result arrives under the given request code.
     */
    private void showImagePicker(int requestCode) {
        ImagePickerOptions options = new ImagePickerOptions();
        options.setMode(2);
        options.setCropEnabled(true);
        options.setCropMode(CropImageView.CropMode.RATIO_1_1.getId());
        options.setMultiSelect(false);
        options.setColumnCount(4);
        ImagePickerDialog pickerDialog = new ImagePickerDialog();
        pickerDialog.setOptions(options);
        pickerDialog.setRequestCode(requestCode);
        pickerDialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Replace/delete sheet for a step photo. The choice comes back in onPhotoActionSelected with
     * request code 1004.
     */
    private void showPhotoActionSheet(int index, ImageView uploadPhoto) {
        ActionDialogFragment dialogFragment = new ActionDialogFragment();
        dialogFragment.setRequestCode(1004);
        dialogFragment.setFirstButtonText(ResourceUtil.getStr(R.string.ab_str_timeline_head_photo_replace));
        dialogFragment.setSecondButtonText(ResourceUtil.getStr(R.string.ab_chat_feed_share_delete));
        dialogFragment.setListener(LifePublishEditActivity.this);

        PhotoActionParams params = new PhotoActionParams();
        params.setRequestCode(index);
        params.setImageView(uploadPhoto);
        params.setStepIndex(index);
        dialogFragment.setUserParams(params);
        dialogFragment.show(getSupportFragmentManager(), "");
    }

    /**
     * Uploads one local file as request 100. The target comes back as obj in the request
     * callbacks.
     */
    private void uploadPhoto(String imagePath, UploadTarget target) {
        ApiRequest request = new ApiRequest();
        request.setListener(LifePublishEditActivity.this);
        request.setRequestCode(100);

        UploadResPhotoSend uploadPhotoSend = new UploadResPhotoSend();
        uploadPhotoSend.setPhotoPath(imagePath);
        uploadPhotoSend.setOriginal(0);

	request.setUserParams(target);
        request.execute(LifePublishEditActivity.this, uploadPhotoSend);
    }

    /**
     * Shows the place name and address from the draft. Only layouts that have an address line show
     * anything.
     */
    private void showLocationAddress(CommendItem item) {
        if (locationAddress != null) {
            locationAddress.setText(item.getPlaceName() + "\n" + item.getAddress() + "...");
        }
    }

    /**
     * Expands the commend button to full width and content height, lets the text wrap and hides
     * the icon before showing the draft text.
     */
    private void showCommendContent(CommendItem item) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) descButton.getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        commendContent.setSingleLine(false);
        descIcon.setVisibility(View.GONE);
        commendContent.setText(item.getCommend());
    }

    /**
     * Puts the bitmap into the step cell and lets the cell size to its content. When uploading is
     * true, the step row is saved with the local path and photo id 0, so the next submitPublish
     * uploads it. A new row takes keyAt(index), which equals index because the keys are contiguous
     * from 0.
     */
    private void showStepPhoto(Bitmap loadedImage, String imageUrl, final int index, boolean uploading) {
        View stepView = photoViews.get(index);
        ImageView stepImage = (ImageView) stepView.findViewById(R.id.ab_life_publish_step_upload_photo);

        stepImage.setImageBitmap(loadedImage);
        stepImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        RelativeLayout layout = (RelativeLayout) stepView.findViewById(R.id.ab_life_publish_step_cell_layout_container);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;

        if (uploading) {
            asyncManager.execute(DB_NAME, new SerialSchedulerTask() {
                @Override
                protected Object doAsync() {
                    LifePublishContentDesc desc = stepManager.queryStep(
                            UserSession.getInstance().getUserId(),
                            UserSession.getInstance().getPartnerId(), category, index);
                    if (desc == null) {
			desc = new LifePublishContentDesc();
			desc.setUserId(UserSession.getInstance().getUserId());
			desc.setPartnerId(UserSession.getInstance().getPartnerId());
			desc.setCategory(category);
			desc.setPhotoUrl(imageUrl);
			desc.setIndex(photoViews.keyAt(index));
                    }
                    // An existing row keeps its description; only the photo path and id change.
                    desc.setPhotoUrl(imageUrl);
                    desc.setPhotoId(0);
                    stepManager.saveStep(desc);
                    return desc;
                }

                @Override
                protected void onCompletedOnMainThread(Object result) {

                }
            });
        }
    }

    /**
     * 创建加载对话框
     */

    private void createLoadingDialog() {

        // Cancelable, and shows the general publishing message until submitPublish replaces it.
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(this)
                .setCancelable(true)
                .setMessage(ResourceUtil.getStr(R.string.life_publishing_feed))
                .build();
    }

    private void showLoading() {
        if (loadingDialog == null) {
            createLoadingDialog();
        }
        loadingDialog.show();
    }

    /**
     * Does nothing when the dialog was never created.
     */
    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }


}
