package com.talvotro.lib.analytics;

/**
 * One item an exposure event is about: its id and type (e.g. "wish", "album", "timeline").
 */
public class TrackItem {

    private String itemId;
    private String itemType;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    @Override
    public String toString() {
        return itemType + ":" + itemId;
    }
}
