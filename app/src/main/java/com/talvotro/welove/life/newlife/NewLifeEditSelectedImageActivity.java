/*
 * Shows the photos picked for a new life post full screen in a pager and lets the user delete them
 * one at a time. The photo list and starting page come from the launching intent. Each confirmed
 * deletion removes the current page and appends its item to deletedPhotos. Whether the user backs
 * out or the activity finishes itself, sendResult puts that list in the result, with RESULT_OK
 * once any photo was deleted and RESULT_CANCELED otherwise. Taps on the image toggle the toolbar
 * with a fade.
 */
package com.talvotro.welove.life.newlife;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.chrisbanes.photoview.OnViewTapListener;
import com.talvotro.welove.R;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.life.newlife.model.PhotoItem;
import com.talvotro.welove.life.newlife.adapter.ImagePagerAdapter;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.TouchImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑发布生活动态的图片
 */

public class NewLifeEditSelectedImageActivity extends ScreenLockBaseActivity implements OnViewTapListener, SimpleConfirmDialogFragment.ConfirmListener,TouchImageView.OnSingleTapListener{

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rl_back) RelativeLayout rlBack;
    @BindView(R.id.tv_title) TextView tvTitle;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.iv_title_img1) ImageView ivTitleImg1;
    @BindView(R.id.rl_img) RelativeLayout rlImg;
    @BindView(R.id.view_pager) ViewPager viewPager;

    /**
     * Records whether the toolbar was last faded in or out; toggleToolbarVisibility flips it on
     * each tap.
     */
    private boolean toolbarVisible = true;
    /**
     * Set on the first confirmed deletion and never reset; it decides which result code is sent
     * back.
     */
    private boolean photoDeleted = false;
    private List<PhotoItem> selectedPhotos;
    private ImagePagerAdapter adapter;

    //被删除的图片list
    private ArrayList<PhotoItem> deletedPhotos;

    @Override
    protected void initTheme() {

    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Fullscreen is set before the content view so the photos can fill the whole screen behind
        // the transparent toolbar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.timeline_edit_selected_image);
        ButterKnife.bind(this);

        initToolbar();
        // The list must exist before any deletion and before sendResult runs, since both add to it
        // or read it.
        deletedPhotos = new ArrayList<>();
        initViewPager();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initToolbar() {

        if (toolbar != null) {
            ResourceUtil.setBackground(
                    toolbar,
                    ResourceUtil.getDrawable(R.drawable.transparent_actionbar_bg));
            rlBack.setOnClickListener(this::onBackClicked);

            ivBack.setImageResource(R.drawable.icon_main_nav_back);
            ivTitleImg1.setImageResource(R.drawable.btn_timeline_delete_photo);
            // Tapping the title image only opens a confirmation dialog; the photo is removed when
            // onConfirm is called back.
            rlImg.setOnClickListener(this::onDeleteClicked);
        }
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    private void onDeleteClicked(View v) {

        SimpleConfirmDialogFragment deletePhotoConfirmDialog = new SimpleConfirmDialogFragment();
        deletePhotoConfirmDialog.setConfirmText(getResources().getString(R.string.str_dialog_positive_button_text));
        deletePhotoConfirmDialog.setCancelText(getResources().getString(R.string.str_dialog_negative_button_text));
        deletePhotoConfirmDialog.setContent(getResources().getString(R.string.delete_photo_confirm));
        deletePhotoConfirmDialog.setListener(this);
        deletePhotoConfirmDialog.show(getSupportFragmentManager(), "deletePhotoConfirmDialog");

    }

    private void initViewPager() {

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // The selected_photo_path extra carries the photo list; position picks the first page
        // shown and defaults to 0.
        selectedPhotos = (ArrayList<PhotoItem>) getIntent().getSerializableExtra("selected_photo_path");
        int initPosition = getIntent().getIntExtra("position", 0);
        adapter = new ImagePagerAdapter(this);
        adapter.setData(selectedPhotos);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(initPosition);
        // The page listener does nothing; onConfirm reads the current page from the pager when it
        // needs it.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onBackPressed() {

        // The result is set before the back press closes the screen, so the caller receives the
        // deleted list.
        sendResult();
        super.onBackPressed();
    }

    /**
     * deletedPhotos is attached under both result codes, so the caller gets an empty list when
     * nothing was removed.
     */
    private void sendResult(){
        Intent intent = new Intent();
        intent.putExtra("deleteList", deletedPhotos);
        if (photoDeleted) {
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED, intent);
        }
    }


    @Override
    public void onConfirm(Object param, int tag) {

        photoDeleted = true;
        // total and current are read before removal, and the item shown at current is the one
        // recorded as deleted.
        int total = adapter.getCount();
        int current = viewPager.getCurrentItem();
        PhotoItem data = adapter.getItems().get(current);
        deletedPhotos.add(data);

        // Deleting the only photo leaves nothing to show, so the screen closes and finish reports
        // the deletion.
        if (total == 1) {
            adapter.removeItem(current);
            finish();
        } else {
            // When the photo is not on the last page, the pager keeps the same index and the next
            // photo moves into it after removal; on the last page it first steps back. With 3
            // photos on index 2, the pager goes to index 1 and index 2 is removed; on index 0 it
            // stays at 0 and the former second photo takes that place.
            if (current + 1 <= total - 1) {
                viewPager.setCurrentItem(current);
            } else {
                viewPager.setCurrentItem(current - 1);
            }
            adapter.removeItem(current);
        }

    }

    @Override
    public void onCancel(Object param, int tag) {

    }

    @Override
    public void finish() {
        // Setting the result here too covers closes that do not go through onBackPressed, such as
        // deleting the last photo.
        sendResult();
        super.finish();
    }

    @Override
    public void onSingleTapUp() {
        toggleToolbarVisibility();
    }

    private void toggleToolbarVisibility() {
        final View decorView = getWindow().getDecorView();
        // The flag records which fade ran last, so the next tap plays the other one.
        if (toolbarVisible) {
            ResourceUtil.startAnimation(toolbar, R.anim.fade_out_anim);
            toolbarVisible = false;
        } else {
            ResourceUtil.startAnimation(toolbar, R.anim.fade_in_anim);
            toolbarVisible = true;
        }
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        toggleToolbarVisibility();
    }
}
