package com.talvotro.welove.views.pageindicator;

import android.util.Base64;

import com.talvotro.welove.views.gallery.GalleryItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns the image viewer's pages (GalleryItems) into text and back, so that a list screen can
 * hand them to the viewer through the cache (Java serialization, Base64).
 */
public class GalleryCacheSerializer {

    /** The items as text. */
    public static String serialize(List<? extends GalleryItem> items) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(new ArrayList<GalleryItem>(items));
        }
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    /** The items of a text made by serialize; null for no text. */
    @SuppressWarnings("unchecked")
    public static ArrayList<GalleryItem> deserialize(String text) throws IOException, ClassNotFoundException {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)))) {
            return (ArrayList<GalleryItem>) in.readObject();
        }
    }
}
