package com.talvotro.welove.views.imagePicker;

import android.app.Activity;
import android.content.Intent;

import com.talvotro.welove.views.imagePicker.model.PickConfig;

/**
 * Opens the photo picker for a result: new ImagePicker.Builder(activity).setSelectMode(..)...
 * .start(requestCode). The picker answers with the chosen paths in "intent_img_list_select" and
 * the "original" switch in "intent_param_original_selected".
 */
public class ImagePicker {

    public static final String EXTRA_PICK_DATA = "intent_pick_Data";

    /** Builds the picker's PickConfig and starts it. */
    public static class Builder {
        private final Activity activity;
        private final PickConfig config = new PickConfig();

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /** 1 one photo, 3 several (up to the max count). */
        public Builder setSelectMode(int selectMode) {
            config.setSelectMode(selectMode);
            if (selectMode == 1) {
                config.setMaxCount(1);
            }
            return this;
        }

        public Builder setShowCamera(boolean showCamera) {
            config.setShowCamera(showCamera);
            return this;
        }

        public Builder setMaxCount(int maxCount) {
            config.setMaxCount(maxCount);
            return this;
        }

        public Builder setCrop(boolean crop) {
            config.setNeedCrop(crop);
            return this;
        }

        public Builder setSpanCount(int spanCount) {
            config.setColumnCount(spanCount);
            return this;
        }

        public Builder setShowOriginal(boolean showOriginal) {
            config.setShowOriginal(showOriginal);
            return this;
        }

        public Builder setFrom(int from) {
            config.setFrom(from);
            return this;
        }

        public void start(int requestCode) {
            Intent intent = new Intent(activity, SlidePickMultiPhotoActivity.class);
            intent.putExtra(EXTRA_PICK_DATA, config);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
