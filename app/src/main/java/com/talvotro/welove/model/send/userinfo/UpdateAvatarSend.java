/*
 * Avatar update request on ApiRequest that takes its URL at construction and carries one primitive
 * photo id, which is 0 until set.
 */
package com.talvotro.welove.model.send.userinfo;

import com.talvotro.welove.api.ApiRequest;

public class UpdateAvatarSend extends ApiRequest {

    private long photoId;

    public UpdateAvatarSend(String requestUrl) {
        super(requestUrl);
    }

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }
}
