/*
 * Request to delete albums; the target ids are carried as one string in albumIds rather than as a
 * list.
 */
package com.talvotro.welove.model.send.album;

import com.talvotro.welove.api.ApiRequest;

public class AlbumDeleteSend extends ApiRequest {

    private String albumIds;

    public String getAlbumIds() {
        return albumIds;
    }

    public void setAlbumIds(String albumIds) {
        this.albumIds = albumIds;
    }

    public AlbumDeleteSend(String url) {
        super(url);
    }
}
