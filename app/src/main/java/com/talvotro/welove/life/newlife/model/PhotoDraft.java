package com.talvotro.welove.life.newlife.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The photos of an unfinished life post, kept as a draft until the post is sent or discarded. */
public class PhotoDraft implements Serializable {
    private static final long serialVersionUID = 1L;

    private final ArrayList<PhotoItem> photoItems = new ArrayList<>();

    /** A draft of the given photos; the "add photo" slot (null) is left out. */
    public PhotoDraft(List<PhotoItem> photos) {
        if (photos != null) {
            for (PhotoItem item : photos) {
                if (item != null) {
                    photoItems.add(item);
                }
            }
        }
    }

    public List<PhotoItem> getPhotoItems() {
        return photoItems;
    }
}
