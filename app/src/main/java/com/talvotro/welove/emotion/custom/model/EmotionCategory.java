package com.talvotro.welove.emotion.custom.model;

import android.graphics.Bitmap;

/** A custom emotion packet as a tab of an emotion panel: ids, name and its tab icons. */
public class EmotionCategory {

    private final int emotionId;
    private final int categoryId;
    private final String name;
    private final Bitmap iconNormal;
    private final Bitmap iconSelected;

    public EmotionCategory(int emotionId, int categoryId, String name, Bitmap iconNormal, Bitmap iconSelected) {
        this.emotionId = emotionId;
        this.categoryId = categoryId;
        this.name = name;
        this.iconNormal = iconNormal;
        this.iconSelected = iconSelected;
    }

    public int getEmotionId() {
        return emotionId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    /** The id of the panel (tab) that shows this category: the category id. */
    public int getId() {
        return categoryId;
    }

    /** The id of the group of stickers within the panel: the packet's emotion id. */
    public int getGroupId() {
        return emotionId;
    }

    public String getName() {
        return name;
    }

    public Bitmap getIconNormal() {
        return iconNormal;
    }

    public Bitmap getIconSelected() {
        return iconSelected;
    }
}
