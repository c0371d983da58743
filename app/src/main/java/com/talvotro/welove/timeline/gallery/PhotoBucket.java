/*
 * Holds one picture folder for a folder list. Every field is null or zero until its setter runs.
 * Only the name, the thumbnail path and the count can be read back; the id and the thumbnail size
 * are only stored.
 */
package com.talvotro.welove.timeline.gallery;

/** One folder (bucket) of the device's pictures: its name, its newest picture as thumbnail, and how many it holds. */
public class PhotoBucket {
    private String name;
    private long imageId;
    private String thumbnailPath;
    private int thumbnailWidth;
    private int thumbnailHeight;
    /**
     * The number of pictures in the folder, as set by whoever builds the bucket; nothing here
     * counts them.
     */
    private int photoCount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImageId(long imageId) {
        this.imageId = imageId;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public void setThumbnailWidth(int thumbnailWidth) {
        this.thumbnailWidth = thumbnailWidth;
    }

    public void setThumbnailHeight(int thumbnailHeight) {
        this.thumbnailHeight = thumbnailHeight;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }
}
