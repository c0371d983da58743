/*
 * Request parameters extending BaseSend with one primitive photo id, which is 0 until its setter
 * runs.
 */
package com.talvotro.welove.model.send.timeline;

import com.talvotro.welove.api.BaseSend;

public class DeleteCoverSend extends BaseSend {

    private long photoId;

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }
}
