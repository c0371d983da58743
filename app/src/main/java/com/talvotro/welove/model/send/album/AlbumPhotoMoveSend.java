/*
 * Request to move photos between albums, naming source and target album ids and the photo ids as
 * one string; the URL goes to ApiRequest.
 */
package com.talvotro.welove.model.send.album;

import com.talvotro.welove.api.ApiRequest;

public class AlbumPhotoMoveSend extends ApiRequest {

    /**
     * Both album ids are primitive longs, so an unset one reads as 0 rather than null.
     */
    private long fromAlbumId;
    private long toAlbumId;
    private String photoIds;

    public long getFromAlbumId() {
        return fromAlbumId;
    }

    public void setFromAlbumId(long fromAlbumId) {
        this.fromAlbumId = fromAlbumId;
    }

    public long getToAlbumId() {
        return toAlbumId;
    }

    public void setToAlbumId(long toAlbumId) {
        this.toAlbumId = toAlbumId;
    }

    public String getPhotoIds() {
        return photoIds;
    }

    public void setPhotoIds(String photoIds) {
        this.photoIds = photoIds;
    }


    public AlbumPhotoMoveSend(String url) {
        super(url);
    }
}
