package com.talvotro.lib.gallery;

import com.talvotro.lib.gallery.model.GalleryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds what the gallery viewer shows: its items, its listener and the position shown now
 * ({@link #currentPosition}, read by the opener for the return transition). Setting the items
 * tells the open viewer to refresh.
 */
public class GalleryManager {

    /** The position the viewer shows now. */
    public static int currentPosition;

    private static GalleryManager instance;

    private List<GalleryItem> items = new ArrayList<>();
    private OnGalleryActionListener listener;
    private Runnable changeObserver;

    public static synchronized GalleryManager getInstance() {
        if (instance == null) {
            instance = new GalleryManager();
        }
        return instance;
    }

    public List<GalleryItem> getItems() {
        return items;
    }

    public void setItems(List<GalleryItem> items) {
        this.items = items == null ? new ArrayList<>() : new ArrayList<>(items);
        if (changeObserver != null) {
            changeObserver.run();
        }
    }

    public OnGalleryActionListener getListener() {
        return listener;
    }

    void setListener(OnGalleryActionListener listener) {
        this.listener = listener;
    }

    /** The open viewer's refresh, or null when it closes. */
    void setChangeObserver(Runnable changeObserver) {
        this.changeObserver = changeObserver;
    }
}
