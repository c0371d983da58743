package com.talvotro.welove.model.receive.album;

import com.talvotro.welove.network.BaseReceive;

/** The answer of /v5/album/photo/delete: only the result code (in BaseReceive). */
public class AlbumPhotoDeleteReceive extends BaseReceive {
}
