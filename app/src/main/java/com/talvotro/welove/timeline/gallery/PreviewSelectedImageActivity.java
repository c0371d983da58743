/*
 * Shows a full-screen pager for previewing photos passed in by a picker, where the user can toggle
 * each photo's selection and an "original" flag before returning. onCreate reads the extras and
 * converts the "data" list with toGalleryPhotos. initViews then wires the pager, the select
 * button, the original button and the complete text. Each photo stores its own selected flag, and
 * getSelectedPhotos rescans those flags to count the selection. The selectedPhotos field keeps
 * every photo that was ever toggled, and it is the list returned to the caller. Back stores result
 * code 10 through saveResult, while complete returns RESULT_OK, and both convert photos to the
 * caller's type with forCaller.
 */
package com.talvotro.welove.timeline.gallery;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.screenlock.base.ScreenLockActivity;
import com.talvotro.welove.timeline.gallery.data.PhotoViewData;
import com.talvotro.welove.timeline.gallery.model.GalleryPhoto;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.gallery.GalleryPagerAdapter;
import com.talvotro.welove.views.gallery.GalleryViewPager;

import java.io.File;
import java.util.ArrayList;

public class PreviewSelectedImageActivity extends ScreenLockActivity implements GalleryPagerAdapter.GalleryTapListener, GalleryPagerAdapter.GalleryStateListener {

    private GalleryViewPager viewPager;
    private GalleryPagerAdapter adapter;
    /**
     * The list is in pager order, so an index from viewPager.getCurrentItem() addresses the same
     * photo.
     */
    private ArrayList<GalleryPhoto> photos;
    /**
     * The limit comes from "maxPhotoCount" and defaults to 9.
     */
    private int maxCount;

    private ImageView selectedBtn;
    private RelativeLayout originalLayout;

    private Toolbar toolbar;
    private RelativeLayout bottomBar;
    private boolean toolbarVisible = true;

    private TextView selectedCountText;
    private TextView maxCountText;
    private TextView completeText;

    /**
     * Each photo is added the first time it is toggled and is never removed, so entries can carry
     * a false flag. In non-camera mode this is the list returned to the caller.
     */
    private ArrayList<GalleryPhoto> selectedPhotos = new ArrayList<>();

    private ImageView originalBtn;
    private TextView originalInfo;
    private boolean showOriginalOption;
    private boolean showSelectOption;
    /**
     * The state is only ever 0 (off) or 1 (on). It is sent back as the "original" extra.
     */
    private int originalState = 0;
    /**
     * When this is true, back cancels, and complete returns every photo regardless of its flag.
     */
    private boolean useForCamera = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.preview_selected_image);

        initToolbar();
        // The conversion must happen before initViews, which reads photos. It also sets
        // callerPhotoViewData, which later decides the type that forCaller returns.
        photos = toGalleryPhotos((ArrayList) getIntent().getSerializableExtra("data"));
        maxCount = getIntent().getIntExtra("maxPhotoCount", 9);
        showOriginalOption = getIntent().getBooleanExtra("show_original_option", false);
        showSelectOption = getIntent().getBooleanExtra("show_select_option", true);
        useForCamera = getIntent().getBooleanExtra("use_for_camera", false);

        initViews();
    }

    /**
     * This empty override keeps the hook from applying any theme to the full-screen preview.
     */
    @Override
    protected void initTheme() {

    }

    private void initViews() {
        selectedCountText = (TextView) findViewById(R.id.selectedCount);
        completeText = (TextView) findViewById(R.id.ab_preview_complete);
        bottomBar = (RelativeLayout) findViewById(R.id.bottom_bar);
        RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.ab_back_layout);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                saveResult();

                finish();
            }
        });

        selectedBtn = (ImageView) findViewById(R.id.selected_btn);

        if (showSelectOption) {
            selectedBtn.setVisibility(View.VISIBLE);
        } else {
            selectedBtn.setVisibility(View.GONE);
        }

        selectedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int currentPosition = viewPager.getCurrentItem();
                GalleryPhoto photo = photos.get(currentPosition);

                boolean isSelected = photo.isSelected();

                // Below the limit, any toggle is allowed. At the limit, only a deselect is
                // allowed. For example, with maxCount 9 and 9 photos selected, tapping an
                // unselected photo shows the tip, while tapping a selected one deselects it.
                if (getSelectedPhotos().size() < maxCount) {

                    toggleSelection(photo);

                } else {

                    if (isSelected) {

                        toggleSelection(photo);

                    } else {

                        showMaxCountTip();

                    }

                }

                // 更改完成按钮
                updateCompleteButton();

                // 更新Original信息
                updateOriginalInfo();
            }
        });

        // The same position sets the first icon and the pager's start page. A position outside
        // photos would throw on get.
        int currentPosition = getIntent().getIntExtra("position", 0);
        updateSelectedIcon(photos.get(currentPosition).isSelected());

        maxCountText = (TextView) findViewById(R.id.maxCount);
        // If maxCount is 0 or less, the label keeps whatever text the layout gives it.
        if (maxCount > 0) {
            maxCountText.setText("/" + maxCount);
        }

        originalLayout = (RelativeLayout) findViewById(R.id.original_option_layout);
        originalBtn = (ImageView) findViewById(R.id.original_btn);
        originalInfo = (TextView) findViewById(R.id.original_info);

        if (showOriginalOption) {
            originalLayout.setVisibility(View.VISIBLE);
        } else {
            originalLayout.setVisibility(View.GONE);
        }

        originalBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This flips the state between 0 and 1 and swaps the icon to match.
                if (originalState == 0) {
                    originalState = 1;
                    originalBtn.setImageResource(R.drawable.original_photo_yes);
                } else if (originalState == 1){
                    originalState = 0;
                    originalBtn.setImageResource(R.drawable.original_photo_no);
                }

                int currentPosition = viewPager.getCurrentItem();
                GalleryPhoto photo = photos.get(currentPosition);

                boolean isSelected = photo.isSelected();

                // Choosing the original option also selects the current photo when there is room
                if (getSelectedPhotos().size() < maxCount) {

                    // Turning original off never deselects the photo. Turning it on with the limit
                    // reached only shows the tip.
                    if (!isSelected && originalState == 1) {
                        toggleSelection(photo);
                    }

                } else if (!isSelected && originalState == 1) {

                    showMaxCountTip();

                }

                // 更改完成按钮
                updateCompleteButton();

                // 更新Original信息
                updateOriginalInfo();

            }
        });

        updateCompleteButton();
        updateOriginalInfo();

        // viewPager is assigned here, after the button listeners that read it. Those listeners
        // only run on later taps, so they always see it assigned.
        adapter = new GalleryPagerAdapter(getSupportFragmentManager(), this, this, null);
        adapter.setLocalMode(true);
        adapter.setPhotos(photos);

        viewPager = (GalleryViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentPosition);

        viewPager.setOnPageChangeListener(new GalleryViewPager.PageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                // Only the selection icon follows the page. The original state applies to the
                // whole screen.
                GalleryPhoto photo = photos.get(position);

                updateSelectedIcon(photo.isSelected());

            }

            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    private void initToolbar() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {

            ResourceUtil.setBackground(toolbar, ResourceUtil.getDrawable(R.drawable.transparent_actionbar_bg));
            setSupportActionBar(toolbar);

        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.ab_preview_select_image_nav_layout);
        }
    }

    private void saveResult(){

        // In camera mode the result is RESULT_CANCELED with an empty intent. Otherwise it is code
        // 10 with the toggled photos and originalState. Callers run this before finish or
        // super.onBackPressed, so the result is set before the activity closes.
        Intent intent = new Intent();

        if(useForCamera){
            setResult(RESULT_CANCELED, intent);
        }else{
            intent.putExtra("selected_photo_path", forCaller(selectedPhotos));
            intent.putExtra("original", originalState);
            setResult(10, intent);
        }
    }

    /**
     * updateCompleteButton attaches this listener only while between 1 and maxCount photos are
     * selected.
     */
    View.OnClickListener completeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Intent intent = new Intent();

            if(useForCamera){
                // In camera mode every photo is returned, selected or not.
                intent.putExtra("selected_photo_path", forCaller(photos));
            }else{
                intent.putExtra("selected_photo_path", forCaller(selectedPhotos));
            }

            intent.putExtra("original", originalState);
            setResult(RESULT_OK, intent);
            finish();
        }
    };


    private void showMaxCountTip() {

        // The format string takes maxCount as its single argument.
        ResourceUtil.showMsg(String.format(ResourceUtil.getStr(R.string.max_photo_count_tip), maxCount));

    }

    @Override
    public void onBackPressed() {

        saveResult();
        super.onBackPressed();
    }

    private void toggleSelection(GalleryPhoto photo) {

        // The flag is flipped and the icon refreshed. This is correct because the toggled photo is
        // always the one on the current page.
        photo.setSelected(!photo.isSelected());
        updateSelectedIcon(photo.isSelected());

        // The first toggle adds the photo. Later toggles find it already present and write the
        // flag onto the stored entry, so the list never gains a duplicate of a photo it already
        // holds.
        if (selectedPhotos.contains(photo)) {

            int index = selectedPhotos.indexOf(photo);
            selectedPhotos.get(index).setSelected(photo.isSelected());

        } else {

            selectedPhotos.add(photo);

        }

    }


    private void updateSelectedIcon(boolean isSelected) {

        if (isSelected) {
            selectedBtn.setImageResource(R.drawable.round_checkbox_checked);
        } else {
            selectedBtn.setImageResource(R.drawable.round_checkbox);
        }

    }

    public void updateCompleteButton() {
        // The count comes from the per-photo flags, not from the selectedPhotos field.
        int count = getSelectedPhotos().size();

        if (count == 0) {
            completeText.setOnClickListener(null);
            completeText.setTextColor(ResourceUtil.getColor(R.color.timeline_complete_unable));
            selectedCountText.setText(String.valueOf(count));
            return;
        } else if (count > 0 && count <= maxCount) {
            completeText.setOnClickListener(completeListener);
            completeText.setTextColor(ResourceUtil.getColor(R.color.white));
            selectedCountText.setText(String.valueOf(count));
            return;
        } else if (count > maxCount) {
            return;
        }

    }

    public void updateOriginalInfo() {

        if (originalState == 0) {

            originalInfo.setText(ResourceUtil.getStr(R.string.original_photo));

        } else if (originalState == 1) {

            // calculateSelectedSize returns "0" when the total is zero bytes, and in that case the
            // label shows no size suffix.
            String sizeInfo = calculateSelectedSize();

            if ("0".equals(sizeInfo)) {

                originalInfo.setText(ResourceUtil.getStr(R.string.original_photo));

            } else {

                String originInfo = ResourceUtil.getStr(R.string.original_photo);
                originalInfo.setText(originInfo + " (" + sizeInfo + ")");

            }

        }

    }

    public String calculateSelectedSize() {
        double totalSize = 0;
        ArrayList<GalleryPhoto> photos = getSelectedPhotos();
        for (GalleryPhoto photo : photos) {

            File originFile = new File(photo.getPath());
            // File.length() returns 0 for a missing file, so such a file adds nothing to the
            // total. If every file is missing, the result is "0".
            long originSize = originFile.length();
            totalSize = totalSize + originSize;

        }

        if (totalSize == 0) {

            return "0";
        }

        // For example, files of 1,000,000 and 500,000 bytes sum to 1,500,000, which getFileSize
        // then formats.
        return ResourceUtil.getFileSize(totalSize);
    }

    private ArrayList<GalleryPhoto> getSelectedPhotos() {

        // The local list shadows the field and holds only photos whose flag is currently true.
        ArrayList<GalleryPhoto> selectedPhotos = new ArrayList<>();

        for (int i = 0; i < photos.size(); i++) {

            if (photos.get(i).isSelected()) {
                selectedPhotos.add(photos.get(i));
            }

        }

        return selectedPhotos;
    }

    @Override
    public void onPhotoTap() {
        toggleSystemUi();
    }

    @Override
    public void onPageIdle() {

    }

    private void toggleSystemUi() {
        View decorView = getWindow().getDecorView();
        // toolbarVisible tracks the state. Each tap fades both bars out and dims the system UI, or
        // fades them back in and restores it.
        if (toolbarVisible) {

            ResourceUtil.startAnimation(toolbar, R.anim.fade_out_anim);
            ResourceUtil.startAnimation(bottomBar, R.anim.fade_out_anim);

            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            toolbarVisible = false;

        } else {

            ResourceUtil.startAnimation(toolbar, R.anim.fade_in_anim);
            ResourceUtil.startAnimation(bottomBar, R.anim.fade_in_anim);

            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            toolbarVisible = true;

        }
    }

    /** The bucket gallery hands its photos as PhotoViewData, the WeChat-style picker as GalleryPhoto; each gets its kind back. */
    private boolean callerPhotoViewData;

    /**
     * Each PhotoViewData is copied field by field into a new GalleryPhoto, and GalleryPhoto items
     * are cast through unchanged. A single PhotoViewData in the list makes forCaller return
     * PhotoViewData for everything.
     */
    private ArrayList<GalleryPhoto> toGalleryPhotos(ArrayList<?> data) {
        ArrayList<GalleryPhoto> list = new ArrayList<>();
        for (Object item : data) {
            if (item instanceof PhotoViewData) {
                callerPhotoViewData = true;
                PhotoViewData viewData = (PhotoViewData) item;
                GalleryPhoto photo = new GalleryPhoto();
                photo.setPath(viewData.getSdcardPath());
                photo.setWidth(viewData.getWidth());
                photo.setHeight(viewData.getHeight());
                photo.setPhotoId(viewData.getId());
                photo.setSelected(viewData.isSeleted());
                list.add(photo);
            } else {
                list.add((GalleryPhoto) item);
            }
        }
        return list;
    }

    private ArrayList<?> forCaller(ArrayList<GalleryPhoto> list) {
        // Without PhotoViewData input, the same list instance is returned. Otherwise each photo is
        // copied into a new PhotoViewData that carries its selected flag.
        if (!callerPhotoViewData) {
            return list;
        }
        ArrayList<PhotoViewData> viewDataList = new ArrayList<>();
        for (GalleryPhoto photo : list) {
            PhotoViewData viewData = new PhotoViewData();
            viewData.setSdcardPath(photo.getPath());
            viewData.setWidth(photo.getWidth());
            viewData.setHeight(photo.getHeight());
            viewData.setId(photo.getPhotoId());
            viewData.setSeleted(photo.isSelected());
            viewDataList.add(viewData);
        }
        return viewDataList;
    }
}
