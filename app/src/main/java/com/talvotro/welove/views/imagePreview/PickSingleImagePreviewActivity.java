/*
 * Single-image preview whose complete button returns the image at currentPosition. initData reads
 * the caller tag, initToolbar builds the custom toolbar with the complete and back controls, and
 * content taps fade the toolbar in or out. Every exit calls finishWithResult, which stores a
 * one-item list as PickedImageHolder's selected images and sets RESULT_OK for complete or
 * RESULT_CANCELED for back.
 */
package com.talvotro.welove.views.imagePreview;

import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.imagePicker.PickedImageHolder;

import java.util.ArrayList;

/**
 * 单图片预览
 */
public class PickSingleImagePreviewActivity extends ImagePreviewBaseActivity {

    /**
     * Caller tag from the intent, default 0; a value of 10 swaps the complete label to the send
     * string.
     */
    private int fromSource;

    private Toolbar toolbar;
    /**
     * Flipped by each toggleBars call so content taps alternate between hiding and showing the
     * toolbar.
     */
    private boolean barsVisible = true;

    private TextView completeButton;
    private int completeTextRes = R.string.pick_pick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTheme() {

    }

    @Override
    public void onBackPressed() {
        // Even on cancel, finishWithResult writes the current image into the holder.
        finishWithResult(RESULT_CANCELED);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.preview_selected_single_image);
    }

    @Override
    protected void initData() {
        fromSource = getIntent().getIntExtra("intent_param_from", 0);

    }

    @Override
    protected void initToolbar() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            ResourceUtil.setBackground(toolbar, ResourceUtil.getDrawable(R.drawable.transparent_actionbar_bg));
            setSupportActionBar(toolbar);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(R.layout.toolbar_preview_select_image);

            if (fromSource == 10) {
                completeTextRes = R.string.pick_send;
            }

            completeButton = (TextView)findViewById(R.id.ab_preview_complete);
            // Set once here and always clickable, since one image is always the candidate.
            completeButton.setText(completeTextRes);
            completeButton.setOnClickListener(confirmClickListener);

            RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.ab_back_layout);
            backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishWithResult(RESULT_CANCELED);
                }
            });
        }
    }

    @Override
    protected void onContentClick() {
        toggleBars();
    }

    private void finishWithResult(int resultCode) {

        ArrayList<String> singleList = new ArrayList<>();
        // If the entry is null, the holder is left unchanged and only the result code is set.
        if (imagePaths != null && imagePaths.get(currentPosition) != null) {
            singleList.add(imagePaths.get(currentPosition));
            // Replaces the holder's selection with this single path for both result codes.
            PickedImageHolder.getInstance().setSelectedImages(singleList);
        }
        // No result intent is sent, so the caller reads the picked path from the holder.
        setResult(resultCode);
        finish();
    }

    private void toggleBars() {

        // Only the toolbar fades here; the decor view's system UI value switches between
        // View.INVISIBLE and View.VISIBLE.
        View decorView = getWindow().getDecorView();
        if (barsVisible) {
            ResourceUtil.startAnimation(toolbar, R.anim.fade_out_anim);

            decorView.setSystemUiVisibility(View.INVISIBLE);
            barsVisible = false;
        } else {
            ResourceUtil.startAnimation(toolbar, R.anim.fade_in_anim);

            decorView.setSystemUiVisibility(View.VISIBLE);
            barsVisible = true;
        }
    }

    View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finishWithResult(RESULT_OK);
        }
    };
}
