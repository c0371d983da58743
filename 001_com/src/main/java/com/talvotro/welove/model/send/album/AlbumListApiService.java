package com.talvotro.welove.model.send.album;

import com.talvotro.welove.rxapi.album.response.AlbumListResult;

import e.c.o;
import e.c.t;

import rx.e_2;

public interface AlbumListApiService {

    /**
     * Pages by time: count items ending at end_time, sent as query parameters on a POST.
     */
    @o(a = "v5/album/list")
    e_2<AlbumListResult> getAlbumList(@t(a = "end_time") long endTime, @t(a = "count") int count);

}
