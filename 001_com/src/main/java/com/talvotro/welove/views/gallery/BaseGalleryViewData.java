package com.talvotro.welove.views.gallery;

import java.io.Serializable;

/**
 * One page of the image viewer as the older viewers hand it over (e.g. the "indicator_photo_list"
 * extra): the page's content as its data; subclasses add where the page came from.
 */
public class BaseGalleryViewData implements Serializable {
    private static final long serialVersionUID = 1L;

    protected Serializable data;

    public BaseGalleryViewData(Serializable data) {
        this.data = data;
    }

    public Serializable getData() {
        return data;
    }
}
