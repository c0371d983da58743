package com.talvotro.welove.model.receive.photo;

import com.talvotro.welove.network.BaseReceive;

/**
 * Answer of a photo upload: the photo's id and its urls.
 */
public class UploadPhotoResReceive extends BaseReceive {

    private long photoId;
    private String largeUrl;
    private String mainUrl;

    public long getPhotoId() {
        return photoId;
    }

    public String getLargeUrl() {
        return largeUrl;
    }

    public String getMainUrl() {
        return mainUrl;
    }
}
