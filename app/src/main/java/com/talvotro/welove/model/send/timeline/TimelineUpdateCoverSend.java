/*
 * Cover update request built on ApiRequest, taking its URL at construction and carrying two boxed
 * ids: photoId and replacePhotoId.
 */
package com.talvotro.welove.model.send.timeline;

import com.talvotro.welove.api.ApiRequest;

public class TimelineUpdateCoverSend extends ApiRequest {

    private Long photoId;

    /**
     * Boxed like photoId, so it stays null rather than 0 when unset.
     */
    private Long replacePhotoId;

    public Long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(Long photoId) {
        this.photoId = photoId;
    }

    public Long getReplacePhotoId() {
        return replacePhotoId;
    }

    public void setReplacePhotoId(Long replacePhotoId) {
        this.replacePhotoId = replacePhotoId;
    }

    public TimelineUpdateCoverSend(String requestUrl) {
        super(requestUrl);
    }

}
