package com.talvotro.welove.timeline;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.talvotro.welove.timeline.gallery.model.GalleryImage;

import java.util.ArrayList;
import java.util.List;

/** Makes the GalleryImages of picked local files: the path, as URL too, and the image's size. */
public class GalleryImageFactory {

    /** One image per non-empty path, in order; the size is read from the file's bounds. */
    public static ArrayList<GalleryImage> fromPaths(List<String> paths) {
        ArrayList<GalleryImage> images = new ArrayList<>();
        for (String path : paths) {
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            GalleryImage image = new GalleryImage();
            image.setPath(path);
            image.setUrl(path);
            image.setWidth(Math.max(bounds.outWidth, 0));
            image.setHeight(Math.max(bounds.outHeight, 0));
            images.add(image);
        }
        return images;
    }
}
