package com.talvotro.welove.views.pageindicator.image;

import android.content.Intent;

import com.talvotro.welove.views.gallery.GalleryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The old timeline's full-screen viewer: the pages come in the intent ("indicator_photo_list",
 * a list of BaseGalleryViewData) instead of the cache; the other extras are the base viewer's.
 */
public class ImagePageIndicatorActivity extends BaseImagePageIndicatorActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected List<GalleryItem> loadItems(Intent intent) {
        Object pages = intent.getSerializableExtra("indicator_photo_list");
        return pages instanceof List ? (List<GalleryItem>) pages : new ArrayList<GalleryItem>();
    }
}
