package com.talvotro.welove.album;

import com.talvotro.lib.gallery.OnGalleryActionListener;

/** The app's listener of the gallery viewer (a delete asked for on a shown photo or video). */
public interface GalleryListener extends OnGalleryActionListener {
}
