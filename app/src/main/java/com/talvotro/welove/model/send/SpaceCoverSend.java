package com.talvotro.welove.model.send;

import com.talvotro.welove.api.ApiRequest;

/**
 * Makes a photo (an uploaded one or a preset animated cover, by its id) the love space's cover:
 * posted to the path it is made with, /v5/space/cover; answered by a SpaceCoverReceive.
 */
public class SpaceCoverSend extends ApiRequest {

    private long photoId;

    public SpaceCoverSend(String requestUrl) {
        super(requestUrl);
    }

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }
}
