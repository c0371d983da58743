package com.talvotro.welove.model.receive.wish;

/** The photo of a wish as the server lists it: its URL and size in pixels. */
public class Photo {

    private String photoUrl;
    private int width;
    private int height;

    public String getPhotoUrl() {
        return photoUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
