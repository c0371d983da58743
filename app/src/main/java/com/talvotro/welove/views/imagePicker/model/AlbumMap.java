package com.talvotro.welove.views.imagePicker.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's pictures by album: album name -> picture paths, newest first. The album
 * {@link #ALL_PHOTOS} holds every picture and comes first; the others follow in the order their
 * newest picture was taken.
 */
public class AlbumMap {

    /** The internal key of the album of all pictures (shown through a localized string). */
    public static final String ALL_PHOTOS = "All Photos";

    public final Map<String, List<String>> albums = new LinkedHashMap<>();

    public AlbumMap() {
        albums.put(ALL_PHOTOS, new ArrayList<>());
    }

    public Map<String, List<String>> getAlbums() {
        return albums;
    }

    /** Adds a picture to its album and to the album of all pictures. */
    public void add(String album, String path) {
        albums.get(ALL_PHOTOS).add(path);
        if (album != null && !ALL_PHOTOS.equals(album)) {
            List<String> list = albums.get(album);
            if (list == null) {
                list = new ArrayList<>();
                albums.put(album, list);
            }
            list.add(path);
        }
    }
}
