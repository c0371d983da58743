package com.talvotro.welove.rxapi.circle;

import com.talvotro.welove.mvp.maintimeline.timeline.v2.net.model.TimelineFeedInfoResult;
import com.talvotro.welove.rxapi.album.response.AlbumRecordInfoResult;

import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Retrofit endpoints of the things a push card shows: an album's upload record and a timeline feed.
 */
public interface CircleContentService {

    @POST("v5/album/record/info")
    Observable<AlbumRecordInfoResult> getAlbumRecord(@Query("album_id") long albumId, @Query("record_id") long recordId);

    @POST("v5/timeline/feed/info")
    Observable<TimelineFeedInfoResult> getTimelineFeed(@Query("feed_id") long feedId);
}
