package com.talvotro.welove.views.imagepick.config;

/**
 * What an image pick asks for: how many pictures (and whether more than one), and the crop frame
 * the picked picture gets (a SimpleCropView CropImageView.CropMode id; -1 = not cropped).
 */
public class ImagePickConfig {

    private int maxCount = 1;
    private boolean multiSelect;
    private int cropMode = -1;

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public int getCropMode() {
        return cropMode;
    }

    public void setCropMode(int cropMode) {
        this.cropMode = cropMode;
    }

    /** True when the picked picture is to be cropped. */
    public boolean isCropEnabled() {
        return cropMode >= 0;
    }
}
