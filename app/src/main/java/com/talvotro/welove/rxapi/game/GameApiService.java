package com.talvotro.welove.rxapi.game;

import com.talvotro.welove.rxapi.game.response.BallRankResult;

import rx.Observable;

import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit endpoints of the games: taking a seat in (and leaving) the couple's RTC room of the
 * video game, and the ball games' ranking.
 */
public interface GameApiService {

    @POST("v5/game/rtc/bind")
    Observable<RtcBindResult> bindRtcRoom(@Query("room_id") long roomId, @Query("rtc_type") String rtcType);

    @POST("v5/game/rtc/leave")
    Observable<RtcBindResult> leaveRtcRoom(@Query("room_id") long roomId);

    @POST("v5/game/ball/rank")
    Observable<BallRankResult> getBallRank(@Query("game_id") int gameId, @Query("mode") int mode);
}
