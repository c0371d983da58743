package com.talvotro.welove.rxapi.gameAd.service;

import com.talvotro.welove.rxapi.gameAd.response.NewGameVideoAdResult;

import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/** The games' reward video ad Rx calls (the access token is added by ServiceManager). */
public interface GameAdApiService {

    /** The ad placements of a game (3: the love tree), per place, each platform's placement with its priority. */
    @POST("v5/game/ad/video/config")
    Observable<NewGameVideoAdResult> getVideoAdConfig(@Query("game_code") int gameCode);
}
