package com.talvotro.welove.views.gallery;

/** A full-screen photo viewer hears a single tap on a page through this (its pages find it as their context). */
public interface GalleryViewListener {
    void onGalleryViewSingleTap();
}
