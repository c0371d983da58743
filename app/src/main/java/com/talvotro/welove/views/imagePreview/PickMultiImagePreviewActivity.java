/*
 * Multi-image preview where the user pages through images and marks which ones to pick, up to
 * maxCount, with an optional "original photo" toggle that shows the current file's size. The
 * selection starts as a copy of PickedImageHolder's selected images. Select taps toggle paths in
 * that list, and refreshSelectedCount keeps the complete button's label, colour and click handler
 * in step with its size. Page changes refresh the title, the select icon and the size label. The
 * back key, the back layout and the complete button all go through finishWithResult, which writes
 * the selection back to the holder and returns the original flag in the result intent, using
 * RESULT_CODE_PRESS_BACK_BTN for back and RESULT_OK for complete.
 */
package com.talvotro.welove.views.imagePreview;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.WeloveStringUtil;
import com.talvotro.welove.views.imagePicker.PickedImageHolder;

import java.io.File;
import java.util.ArrayList;

/**
 * 多图片的预览
 */
public class PickMultiImagePreviewActivity extends ImagePreviewBaseActivity {

    public static final String INTENT_PARAM_SELECTED_LIST = "intent_param_selected_list";
    /**
     * Result code for both back exits; the caller still receives the current selection through the
     * holder.
     */
    public static final int RESULT_CODE_PRESS_BACK_BTN = 10;

    /**
     * Paths picked so far; written back to the holder only in finishWithResult.
     */
    protected ArrayList<String> selectedPaths;
    /**
     * Pick limit from the intent, default 9.
     */
    private int maxCount;

    /**
     * Whether the original option row is shown.
     */
    private boolean showOriginal;

    // if original img is selected
    private boolean originalSelected;

    /**
     * Caller tag from the intent, default 0; a value of 10 switches both complete texts to the
     * send strings.
     */
    private int fromSource;

    private Toolbar toolbar;
    /**
     * Flipped by each toggleBars call so content taps alternate between hiding and showing the
     * bars.
     */
    private boolean barsVisible = true;

    private TextView navTitle;

    private RelativeLayout bottomBar;
    private ImageView selectedButton;
    private RelativeLayout originalOptionLayout;
    private ImageView originalButton;
    private TextView originalInfo;

    private TextView completeButton;
    /**
     * Plain label used when nothing is picked; the size variant takes the count as a format
     * argument.
     */
    private int completeTextRes = R.string.pick_pick;
    private int completeSizeTextRes = R.string.pick_pick_size;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTheme() {

    }

    @Override
    public void onBackPressed() {
        // The back key returns the current selection in the same way as the back layout, rather
        // than cancelling.
        finishWithResult(RESULT_CODE_PRESS_BACK_BTN);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.preview_selected_multi_image);
    }

    @Override
    protected void initData() {
        selectedPaths = new ArrayList<>();
        if(PickedImageHolder.getInstance().getSelectedImages() != null) {
            selectedPaths.addAll(PickedImageHolder.getInstance().getSelectedImages());
        }

        maxCount = getIntent().getIntExtra("intent_param_max_count", 9);
        showOriginal = getIntent().getBooleanExtra("intent_param_show_original", false);
        // The caller's original-photo choice carries over, and it is returned in finishWithResult.
        originalSelected = getIntent().getBooleanExtra("intent_param_original_selected", false);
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
            // Only the custom view is shown, so toolbar_preview_select_image supplies the title,
            // complete and back views; navTitle and completeButton are assigned only inside this
            // branch.
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(R.layout.toolbar_preview_select_image);

            navTitle = (TextView) findViewById(R.id.preview_nav_title);
            // The title shows a 1-based position over the total, so position 0 of 5 pages is
            // formatted with 1 and 5.
            navTitle.setText(String.format(ResourceUtil.getStr(R.string.pick_preview_nav_title), currentPosition + 1, imagePaths.size()));

            completeButton = (TextView)findViewById(R.id.ab_preview_complete);
            if (fromSource == 10) {
                completeTextRes = R.string.pick_send;
                completeSizeTextRes = R.string.pick_send_size;
            }

            RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.ab_back_layout);
            backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishWithResult(RESULT_CODE_PRESS_BACK_BTN);
                }
            });
        }
    }

    @Override
    protected void initViews() {

        bottomBar = (RelativeLayout) findViewById(R.id.bottom_bar);
        selectedButton = (ImageView) findViewById(R.id.selected_btn);

        originalOptionLayout = (RelativeLayout) findViewById(R.id.original_option_layout);
        originalButton = (ImageView) findViewById(R.id.original_btn);
        originalInfo = (TextView)findViewById(R.id.original_info);

        if (showOriginal) {
            originalOptionLayout.setVisibility(View.VISIBLE);
        } else {
            originalOptionLayout.setVisibility(View.GONE);
        }

        // imagePaths.get(currentPosition) requires the preview list to be non-empty with the start
        // position in range.
        updateSelectedIcon(isSelected(imagePaths.get(currentPosition)));
        updateOriginalIcon();
        updateOriginalSize(imagePaths.get(currentPosition));
        // Sets the complete button's initial state from the copied selection.
        refreshSelectedCount();

        selectedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the pager's live index, because currentPosition still holds the start
                // page.
                int curIndex = viewPager.getCurrentItem();
                String curPath = imagePaths.get(curIndex);
                boolean selected = isSelected(curPath);

                // Below the cap any toggle is allowed, and at the cap only deselecting is: with
                // maxCount 9 and 9 picked, tapping a picked image removes it, while tapping an
                // unpicked one shows the tip.
                if (selectedPaths.size() < maxCount) {
                    updateSelectedIcon(!selected);

                    toggleSelected(curPath);
                } else if (selected) {
                    updateSelectedIcon(!selected);

                    toggleSelected(curPath);
                } else {
                    showMaxCountTip();
                }

                refreshSelectedCount();
            }
        });

        originalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int curIndex = viewPager.getCurrentItem();

                // The flag is flipped first so that both updates below read the new value.
                originalSelected = !originalSelected;

                updateOriginalIcon();
                updateOriginalSize(imagePaths.get(curIndex));
            }
        });
    }

    @Override
    protected void onPageChanged(int position) {
        // Same title format as initToolbar, using the newly selected position.
        navTitle.setText(String.format(ResourceUtil.getStr(R.string.pick_preview_nav_title), position + 1, imagePaths.size()));

        String curPath = imagePaths.get(position);

        updateSelectedIcon(isSelected(curPath));
        updateOriginalSize(curPath);
    }

    @Override
    protected void onContentClick() {
        toggleBars();
    }

    private void finishWithResult(int resultCode) {
        Intent resultData = new Intent();
        // The selection returns to the caller through the holder, while the original flag travels
        // in the intent.
        PickedImageHolder.getInstance().setSelectedImages(selectedPaths);
        resultData.putExtra("intent_param_original_selected", originalSelected);
        setResult(resultCode, resultData);
        finish();
    }

    private void showMaxCountTip() {

        ResourceUtil.showMsg(String.format(ResourceUtil.getStr(R.string.max_photo_count_tip), maxCount));
    }

    /**
     * Removes the first path equal to imagePath (TextUtils.equals also matches nulls) if there is
     * one, and otherwise appends it.
     */
    private void toggleSelected(String imagePath) {
        boolean selected = false;
        for (String path : selectedPaths) {
            if (TextUtils.equals(path, imagePath)) {
                selected = true;
                selectedPaths.remove(path);
                // Leaving the loop right after remove keeps the iterator from stepping over the
                // modified list.
                break;
            }
        }

        if (!selected) {
            selectedPaths.add(imagePath);
        }
    }

    /**
     * Attached to the complete button only while the selection is non-empty.
     */
    View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finishWithResult(RESULT_OK);
        }
    };

    private void updateSelectedIcon(boolean selected) {
        if (selected) {
            selectedButton.setImageResource(R.drawable.icon_image_pick_selected);
        } else {
            selectedButton.setImageResource(R.drawable.icon_image_pick_default);
        }
    }

    private void updateOriginalIcon() {
        if (originalSelected) {
            originalButton.setImageResource(R.drawable.icon_radio_selected);
        } else {
            originalButton.setImageResource(R.drawable.icon_radio_default);
        }
    }

    /**
     * With original off, shows the plain label; with it on, appends the current file's byte length
     * in parentheses. File.length gives 0 for a missing file, so such a file shows "(0)".
     */
    private void updateOriginalSize(String path) {
        if (!originalSelected) {
            originalInfo.setText(ResourceUtil.getStr(R.string.original_photo));
        } else {
            double size = 0;
            if (!WeloveStringUtil.isEmpty(path)) {
                File file = new File(path);
                if (file != null) {
                    size = file.length();
                }
            }

            String formattedSize;
            // Zero skips the formatter and shows a bare "0".
            if (size == 0) {
                formattedSize = "0";
            } else {
                formattedSize = ResourceUtil.getFileSize(size);
            }

            String originalStr = ResourceUtil.getStr(R.string.original_photo);
            originalInfo.setText(originalStr + " (" + formattedSize + ")");
        }
    }

    public void refreshSelectedCount() {
        int count = selectedPaths.size();
        // An empty selection detaches the click handler and greys the button, so it can't complete
        // with nothing picked.
        if (count == 0) {
            completeButton.setOnClickListener(null);
            completeButton.setTextColor(ResourceUtil.getColor(R.color.pick_unable));
            completeButton.setText(getString(completeTextRes));
        } else if (count > 0 && count <= maxCount) {
            completeButton.setOnClickListener(confirmClickListener);
            completeButton.setTextColor(ResourceUtil.getColor(R.color.white));
            // The count is passed as a string, so 3 picked images fill the size text with "3".
            completeButton.setText(String.format(getString(completeSizeTextRes), String.valueOf(count)));
        }
    }

    /**
     * Fades the toolbar and bottom bar together and passes View.INVISIBLE or View.VISIBLE as the
     * decor view's system UI visibility value.
     */
    private void toggleBars() {
        View decorView = getWindow().getDecorView();
        int uiOptions;
        if (barsVisible) {
            ResourceUtil.startAnimation(toolbar, R.anim.fade_out_anim);
            ResourceUtil.startAnimation(bottomBar, R.anim.fade_out_anim);

            uiOptions = View.INVISIBLE;
            decorView.setSystemUiVisibility(uiOptions);

            barsVisible = false;
        } else {
            ResourceUtil.startAnimation(toolbar, R.anim.fade_in_anim);
            ResourceUtil.startAnimation(bottomBar, R.anim.fade_in_anim);

            uiOptions = View.VISIBLE;
            decorView.setSystemUiVisibility(uiOptions);

            barsVisible = true;
        }
    }

    private boolean isSelected(String imagePath) {
        // Exact string match against the current selection.
        return selectedPaths.contains(imagePath);
    }
}
