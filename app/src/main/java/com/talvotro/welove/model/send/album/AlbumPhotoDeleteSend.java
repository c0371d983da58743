/*
 * Request to delete photos from one album: a numeric album id plus the photo ids packed into a
 * single string, with the URL handed to ApiRequest.
 */
package com.talvotro.welove.model.send.album;

import com.talvotro.welove.api.ApiRequest;

public class AlbumPhotoDeleteSend extends ApiRequest {

    private long albumId;
    private String photoIds;

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getPhotoIds() {
        return photoIds;
    }

    public void setPhotoIds(String photoIds) {
        this.photoIds = photoIds;
    }


    public AlbumPhotoDeleteSend(String url) {
        super(url);
    }
}
