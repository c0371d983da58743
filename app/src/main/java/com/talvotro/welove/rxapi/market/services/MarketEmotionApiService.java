package com.talvotro.welove.rxapi.market.services;

import com.talvotro.welove.model.receive.emotion.SingleEmotionReceive;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Retrofit endpoints of the emotion market. Each call is a POST with its arguments as query
 * parameters.
 */
public interface MarketEmotionApiService {

    /**
     * The emotion packet that holds the sticker of this sub type, its config sized for the screen
     * (screen type, width and height in pixels).
     */
    @POST("v5/emotion/single")
    Observable<SingleEmotionReceive> getBySubType(@Query("sub_type") int subType, @Query("screen_type") int screenType,
                                                  @Query("width") int width, @Query("height") int height);
}
