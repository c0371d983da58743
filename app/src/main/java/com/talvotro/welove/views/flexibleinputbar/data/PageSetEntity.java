package com.talvotro.welove.views.flexibleinputbar.data;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * One set of emoticon pages (one tab of the emoticon panel: emoji, kaomoji, sweet, a custom
 * packet): its key, its tab icon or label and its pages.
 */
public class PageSetEntity {

    private final String uuid;
    private final String setName;
    private final int iconResId;
    private final String iconPath;
    private final List<EmoticonPageEntity> pages = new ArrayList<>();

    public PageSetEntity(String uuid, String setName, int iconResId, String iconPath) {
        this.uuid = uuid == null ? UUID.randomUUID().toString() : uuid;
        this.setName = setName;
        this.iconResId = iconResId;
        this.iconPath = iconPath;
    }

    public String getUuid() {
        return uuid;
    }

    public String getSetName() {
        return setName;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getIconPath() {
        return iconPath;
    }

    public List<EmoticonPageEntity> getPageEntityList() {
        return pages;
    }

    public int getPageCount() {
        return pages.size();
    }

    public void addPage(EmoticonPageEntity page) {
        pages.add(page);
    }
}
