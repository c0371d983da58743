package com.talvotro.welove.rxapi.album.response;

import com.talvotro.welove.rxnetwork.result.BaseResult;

/** Answer of an album's edit (v5/album/desc): the album and its description as now kept. */
public class AlbumEditCreateResult extends BaseResult {

    private long album_id;
    private String album_description;

    public long getAlbumId() {
        return album_id;
    }

    public String getAlbumDescription() {
        return album_description;
    }
}
