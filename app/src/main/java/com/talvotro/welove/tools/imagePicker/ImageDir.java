package com.talvotro.welove.tools.imagePicker;

import java.io.File;

/** A folder of pictures in the picker's folder list: its path, its first picture and how many it holds. */
public class ImageDir {
    private String dirPath;
    private String firstImagePath;
    private int imageCount;

    public String getDirPath() {
        return dirPath;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    /** The folder's own name (the last part of its path). */
    public String getDirName() {
        return new File(dirPath).getName();
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }
}
