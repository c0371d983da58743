package com.talvotro.welove.timeline;

import com.talvotro.welove.timeline.headphoto.HeadPhoto;

import java.util.ArrayList;
import java.util.List;

/** The timeline's cover photos as last shown, kept for the cover viewer and editor. */
public class HeadPhotoCache {

    private static HeadPhotoCache instance;

    private List<HeadPhoto> photos = new ArrayList<>();

    public static synchronized HeadPhotoCache getInstance() {
        if (instance == null) {
            instance = new HeadPhotoCache();
        }
        return instance;
    }

    /** A copy of the covers. */
    public synchronized List<HeadPhoto> getPhotos() {
        return new ArrayList<>(photos);
    }

    public synchronized void setPhotos(List<HeadPhoto> photos) {
        this.photos = photos == null ? new ArrayList<>() : new ArrayList<>(photos);
    }

    /** Replaces the cover at the position (a place that is not there is left alone). */
    public synchronized void setPhoto(int position, HeadPhoto photo) {
        if (position >= 0 && position < photos.size()) {
            photos.set(position, photo);
        }
    }
}
