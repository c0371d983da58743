package com.talvotro.welove.chat.network.services;

import com.talvotro.welove.chat.network.response.ChatListResult;
import com.talvotro.welove.chat.network.response.ChatSendResult;
import com.talvotro.welove.rxnetwork.result.SimpleResult;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/**
 * The chat's calls to the backend: a page of the couple's chat, sending one message (its content
 * fields as in chat.network.model.Feed), a part of a media file (base64 data, part index, end
 * flag), and the read receipts of the partner's messages (client ids, comma separated).
 */
public interface ChatApiService {

    @FormUrlEncoded
    @POST("v5/chat/list")
    Observable<ChatListResult> list(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("v5/chat/send")
    Observable<ChatSendResult> send(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("v5/chat/media/upload")
    Observable<ChatSendResult> uploadMedia(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("v5/chat/read")
    Observable<SimpleResult> read(@FieldMap Map<String, String> fields);
}
