package com.talvotro.welove.views.imagePicker.model;

import com.talvotro.welove.capture.image.ImageCaptureOptions;

/**
 * Options of the image picker dialog for the screens that take the chosen paths back (in
 * "intent_img_list_select", from the app's own picker): single or multiple choice, the grid's
 * columns, and the crop frame (mode, or a custom ratio).
 */
public class ImagePickerOptions extends ImageCaptureOptions {

    private int mode;
    private int customRatioX;
    private int customRatioY;
    private boolean multiSelect;
    private int columnCount = 4;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getCustomRatioX() {
        return customRatioX;
    }

    public void setCustomRatioX(int customRatioX) {
        this.customRatioX = customRatioX;
    }

    public int getCustomRatioY() {
        return customRatioY;
    }

    public void setCustomRatioY(int customRatioY) {
        this.customRatioY = customRatioY;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }
}
