package com.talvotro.welove.views.gallery;

import java.io.Serializable;

/**
 * One page of the full-screen image viewer. It carries the page's content (a photo, a text card,
 * an image of a feed ...) as its data; subclasses add the feed the page belongs to. Items are
 * handed to the viewer serialized, so the data must be Serializable too.
 */
public class GalleryItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private Object data;

    public GalleryItem() {
    }

    public GalleryItem(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /** The photo this page shows (the item's data). */
    public Object getPhotoInfo() {
        return data;
    }
}
