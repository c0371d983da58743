package com.talvotro.welove.rxapi.alarm;

import com.talvotro.welove.rxnetwork.result.SimpleResult;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/** Retrofit endpoints of the couple alarm. Each call is a POST with its arguments as query parameters. */
public interface AlarmApiService {

    /** The user's alarms: the one set for the user by the partner, and the one the user set for the partner. */
    @POST("v5/clock/get")
    Observable<ClockInfoResult> getClocks();

    /** Sets the alarm that rings on the partner's phone. */
    @POST("v5/clock/set")
    Observable<SimpleResult> setClock(@Query("hour") int hour, @Query("minute") int minute,
            @Query("repeat_days") int repeatDays, @Query("enabled") int enabled);

    /** The user got up (the alarm was stopped with "I'm awake"). */
    @POST("v5/clock/wakeup")
    Observable<SimpleResult> wakeup();
}
