package com.talvotro.welove.chat.model;

import com.google.gson.Gson;

/**
 * The sizes of one picture before and after the upload's compressions (original, bitmap
 * down-scale, HEIF), reported to analytics as JSON by toString.
 */
public class ImageStatistic {

    private ImageInfo original;
    private ImageInfo bitmapDownScale;
    private ImageInfo heif;

    public ImageInfo getOriginal() {
        return original;
    }

    public void setOriginal(ImageInfo original) {
        this.original = original;
    }

    public ImageInfo getBitmapDownScale() {
        return bitmapDownScale;
    }

    public void setBitmapDownScale(ImageInfo bitmapDownScale) {
        this.bitmapDownScale = bitmapDownScale;
    }

    public ImageInfo getHeif() {
        return heif;
    }

    public void setHeif(ImageInfo heif) {
        this.heif = heif;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
