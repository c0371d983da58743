package com.talvotro.welove.views.gallery.listener;

/** Hears when a page of the gallery wants the count/debug info hidden (zoomed in) or shown again. */
public interface CountInfoListener {
    void hideInfo();

    void showInfo();
}
