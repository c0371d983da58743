package com.talvotro.welove.model.receive.timeline;

import com.talvotro.welove.network.ApiResponse;

/**
 * The answer to setting a timeline cover: the cover's photo id and URL.
 */
public class TimelineUpdateCoverReceive extends ApiResponse {

    private long photoId;
    private String url;

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
