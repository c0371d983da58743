package com.talvotro.welove.push.network;

import com.talvotro.welove.rxnetwork.result.SimpleResult;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/** The backend's push channel: take the packets waiting for the user; send a packet to the partner. */
public interface PushApiService {

    @FormUrlEncoded
    @POST("v5/push/poll")
    Observable<PushPollResult> poll(@Field("wait") int waitMillis);

    @FormUrlEncoded
    @POST("v5/push/send")
    Observable<SimpleResult> send(@Field("packet_type") int packetType, @Field("type") int type);
}
