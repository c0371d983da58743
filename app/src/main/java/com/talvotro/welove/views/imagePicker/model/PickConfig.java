/*
 * A plain Serializable holder: each field has a getter and a setter with no checks, so any value
 * set comes back unchanged.
 */
package com.talvotro.welove.views.imagePicker.model;

import java.io.Serializable;

/**
 * How the photo picker works for its caller (see ImagePicker): select mode (1 one photo, 3 several),
 * how many at most, whether the camera tile, the "original" switch and cropping show (crop type,
 * custom crop size), the grid's column count, and which screen asked (from).
 */
public class PickConfig implements Serializable {

    /**
     * A fixed serialVersionUID keeps stored or passed forms readable as long as the class changes
     * only in compatible ways.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The defaults pick one photo, with select mode 1 and a maximum of 1; the setters don't tie
     * maxCount to selectMode, so callers set both.
     */
    private int selectMode = 1;
    private boolean showCamera;
    private int maxCount = 1;
    /**
     * Cropping is off by default, and cropType and the custom width and height stay 0 unless set.
     */
    private boolean needCrop;
    private int cropType;
    private int cropCustomWidth;
    private int cropCustomHeight;
    /**
     * Four grid columns unless set.
     */
    private int columnCount = 4;
    private boolean showOriginal;
    /**
     * from defaults to 0; the code here only stores it.
     */
    private int from;

    public int getSelectMode() {
        return selectMode;
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public boolean isNeedCrop() {
        return needCrop;
    }

    public void setNeedCrop(boolean needCrop) {
        this.needCrop = needCrop;
    }

    public int getCropType() {
        return cropType;
    }

    public void setCropType(int cropType) {
        this.cropType = cropType;
    }

    public int getCropCustomWidth() {
        return cropCustomWidth;
    }

    public void setCropCustomWidth(int cropCustomWidth) {
        this.cropCustomWidth = cropCustomWidth;
    }

    public int getCropCustomHeight() {
        return cropCustomHeight;
    }

    public void setCropCustomHeight(int cropCustomHeight) {
        this.cropCustomHeight = cropCustomHeight;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public boolean isShowOriginal() {
        return showOriginal;
    }

    public void setShowOriginal(boolean showOriginal) {
        this.showOriginal = showOriginal;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }
}
