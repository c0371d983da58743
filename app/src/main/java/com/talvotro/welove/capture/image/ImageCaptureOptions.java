package com.talvotro.welove.capture.image;

/**
 * What an image pick asks for: how many images (min and max), whether the picture is cropped (and
 * in which CropImageView.CropMode, by id) and compressed.
 */
public class ImageCaptureOptions {

    private boolean cropEnabled;
    private boolean compressEnabled;
    private int cropMode;
    private int minCount;
    private int maxCount = 1;

    public boolean isCropEnabled() {
        return cropEnabled;
    }

    public void setCropEnabled(boolean cropEnabled) {
        this.cropEnabled = cropEnabled;
    }

    public boolean isCompressEnabled() {
        return compressEnabled;
    }

    public void setCompressEnabled(boolean compressEnabled) {
        this.compressEnabled = compressEnabled;
    }

    public int getCropMode() {
        return cropMode;
    }

    public void setCropMode(int cropMode) {
        this.cropMode = cropMode;
    }

    public int getMinCount() {
        return minCount;
    }

    public void setMinCount(int minCount) {
        this.minCount = minCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }
}
