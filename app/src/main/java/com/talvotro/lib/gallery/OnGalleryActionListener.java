package com.talvotro.lib.gallery;

import com.talvotro.lib.gallery.model.GalleryItem;

/** Hears what the user does to a medium in the gallery viewer. */
public interface OnGalleryActionListener {

    /**
     * The user asked to delete the item; data is the viewer's FragmentManager, for a confirm
     * dialog. The listener removes it (GalleryManager.setItems) when it agrees.
     */
    void onDelete(GalleryItem item, Object data);
}
