/*
 * Retrofit interface for the circle endpoints; each method is a POST whose arguments are sent as
 * query parameters, and each returns an rx Observable of the parsed result type. ServiceManager
 * creates the implementation, and the request classes in this package each call one method.
 */
package com.talvotro.welove.rxapi.circle;

import com.talvotro.welove.rxnetwork.result.SimpleResult;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface CircleApiService {

    /**
     * Every argument goes in the URL query; a null String argument is left out of the query by
     * Retrofit.
     */
    @POST("v5/pushlike/like")
    Observable<SimpleResult> pushLike(@Query("type") String type, @Query("action") String action, @Query("object_id") String objectId);

    @POST("v5/pushlike/latest")
    Observable<PushLikeLatestResult> pushLikeLatest();

    /**
     * A long and an int go straight into the query; BubbleListReq sends 0 for whichever it has not
     * set.
     */
    @POST("v5/bubble/list")
    Observable<BubbleListResult> getBubbleList(@Query("flag_id") long flagId, @Query("size") int size);

    @POST("v5/bubble/read")
    Observable<SimpleResult> setBubbleRead(@Query("action_feed_id") long actionFeedId );

}
