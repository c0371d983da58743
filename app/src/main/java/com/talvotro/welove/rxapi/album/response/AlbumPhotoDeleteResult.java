package com.talvotro.welove.rxapi.album.response;

import com.talvotro.welove.rxnetwork.result.BaseResult;

import java.util.List;

/** Answer of v5/album/photo/delete: the ids of the photos that left the album. */
public class AlbumPhotoDeleteResult extends BaseResult {

    private List<Long> photo_ids;

    public List<Long> getPhotoIds() {
        return photo_ids;
    }
}
