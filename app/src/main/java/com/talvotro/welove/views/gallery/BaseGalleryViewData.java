package com.talvotro.welove.views.gallery;

import java.io.Serializable;

/**
 * One page of the old full-screen viewer ({@code ImagePageIndicatorActivity}) as the older viewers
 * hand it over (e.g. the "indicator_photo_list" extra): its content (a {@code PhotoViewData} or
 * {@code TextViewData}) as the page's data; subclasses add where the page came from. Pages are
 * handed to the viewer serialized, so the content is Serializable.
 */
public class BaseGalleryViewData extends GalleryItem {

    private static final long serialVersionUID = 1L;

    protected Serializable data;

    public BaseGalleryViewData(Serializable data) {
        super(data);
        this.data = data;
    }

    @Override
    public Serializable getData() {
        return data;
    }
}
