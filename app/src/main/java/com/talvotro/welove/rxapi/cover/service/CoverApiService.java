package com.talvotro.welove.rxapi.cover.service;

import com.talvotro.welove.rxapi.cover.model.EntrancesReceive;
import com.talvotro.welove.rxapi.cover.response.IndexpageInfoResult;
import com.talvotro.welove.rxapi.cover.response.SpaceCoverResult;
import com.talvotro.welove.rxapi.cover.response.SpaceInfoResult;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Retrofit endpoints of the home cover. Each call is a POST with its arguments as query
 * parameters; a null argument is left out.
 */
public interface CoverApiService {

    /**
     * The love space info (space.love_space_id 0 while the user has no love space). is_login 1
     * reports a login; rectangle is "longitude,latitude" and
     * timezone the client's zone id.
     */
    @POST("v5/space/info")
    Observable<SpaceInfoResult> getSpaceInfo(@Query("is_login") Integer isLogin, @Query("rectangle") String rectangle,
                                             @Query("timezone") String timezone);

    /** The entrances of the game tab (games, web pages, mini programs). */
    @POST("v5/game/entrances")
    Observable<EntrancesReceive> getGameEntrances();

    /** What the cover shows: days together, the partners, the cover picture, unread counts. */
    /** The festival couplet page of the day (none outside a festival). */
    @POST("v5/cover/couplet")
    Observable<com.talvotro.welove.rxapi.cover.response.CoupletResult> getCouplet();

    @POST("v5/cover/index")
    Observable<IndexpageInfoResult> getIndexpageInfo();

    /** Makes the photo the love space's cover. */
    @POST("v5/space/cover")
    Observable<SpaceCoverResult> setSpaceCover(@Query("photo_id") Long photoId);
}
