package com.talvotro.welove.timeline.gallery.data;

import java.io.Serializable;

/**
 * A photo on the device picked for a post (handed between the gallery and the post screens as
 * the "selected_photo_path" list): its file path, size, gallery id, whether it is selected, and
 * the client id of the post item it becomes.
 */
public class PhotoViewData implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String sdcardPath;
    private int width;
    private int height;
    private boolean seleted;
    private String clientId;
    private int photoResId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSdcardPath() {
        return sdcardPath;
    }

    public void setSdcardPath(String sdcardPath) {
        this.sdcardPath = sdcardPath;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isSeleted() {
        return seleted;
    }

    public void setSeleted(boolean seleted) {
        this.seleted = seleted;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public int getPhotoResId() {
        return photoResId;
    }

    public void setPhotoResId(int photoResId) {
        this.photoResId = photoResId;
    }
}
