package com.talvotro.welove.album;

import com.talvotro.welove.api.ApiRequest;

/** Asks for the photos of an album (/v5/album/photo/list, album_id); answers AlbumPhotoListReceive. */
public class AlbumPhotoListSend extends ApiRequest {

    public static final String PATH = "/v5/album/photo/list";

    private final long albumId;

    public AlbumPhotoListSend(long albumId) {
        super(PATH);
        this.albumId = albumId;
    }

    public Long getAlbumId() {
        return albumId;
    }
}
