package com.talvotro.welove.chat.network;

import android.util.Base64;

import com.talvotro.welove.chat.network.response.ChatSendResult;
import com.talvotro.welove.chat.network.services.ChatApiService;
import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.pair.record.ChatRecord;
import com.talvotro.welove.rxnetwork.base.exception.ApiException;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.session.UserSession;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The send queues' calls to the backend, made on their worker threads (blocking): send a message,
 * upload a part of a media file, send read receipts. A refusal throws an ApiException with the
 * server's code; no connection throws what the network layer threw.
 */
public class ChatSender {

    private static ChatApiService api() {
        return ServiceManager.getInstance().create(ChatApiService.class);
    }

    private static <T extends BaseReceive> T check(T answer) {
        if (answer.getResult() != BaseReceive.RESULT_OK) {
            throw new ApiException(answer.getResult(), answer.getErrorMsg());
        }
        return answer;
    }

    /** Sends the message: the record's feed type and content; the answer has its feed id and time. */
    public static ChatSendResult send(ChatRecord record) {
        Map<String, String> f = new HashMap<>();
        f.put("love_space_id", String.valueOf(UserSession.getInstance().getLoveSpaceId()));
        f.put("client_id", record.getClientId());
        f.put("sub_type", String.valueOf(record.getFeedType()));
        f.put("extension", "{\"cid\":\"" + record.getClientId() + "\",\"origin\":0}");
        put(f, "text", record.getText());
        f.put("item_id", String.valueOf(record.getSubType()));
        f.put("extra", String.valueOf(record.getExtra()));
        f.put("media_id", String.valueOf(record.getMediaId()));
        put(f, "url", record.getRemoteUrl());
        put(f, "thumb_url", record.getThumbUrl());
        f.put("width", String.valueOf(record.getWidth()));
        f.put("height", String.valueOf(record.getHeight()));
        f.put("duration", String.valueOf(record.getDuration()));
        f.put("eff_type", String.valueOf(record.getEffType()));
        f.put("size", String.valueOf(record.getSize()));
        f.put("latitude", String.valueOf(record.getLatitude()));
        f.put("longitude", String.valueOf(record.getLongitude()));
        return check(api().send(f).toBlocking().first());
    }

    /**
     * Uploads one part of a media file (media type 8 photo, 18 audio, 28 video, 29 a video's
     * thumbnail); the answer to the last part has the media's id and url.
     */
    public static ChatSendResult uploadPart(String clientId, int mediaType, long partIndex, boolean end, byte[] data,
                                            int length) {
        Map<String, String> f = new HashMap<>();
        f.put("client_id", clientId);
        f.put("media_type", String.valueOf(mediaType));
        f.put("part", String.valueOf(partIndex));
        f.put("end", end ? "1" : "0");
        f.put("data", data == null ? "" : Base64.encodeToString(data, 0, length, Base64.NO_WRAP));
        return check(api().uploadMedia(f).toBlocking().first());
    }

    /** Tells the server the partner's messages with these client ids were read. */
    public static void read(List<String> clientIds) {
        Map<String, String> f = new HashMap<>();
        f.put("love_space_id", String.valueOf(UserSession.getInstance().getLoveSpaceId()));
        f.put("client_ids", android.text.TextUtils.join(",", clientIds));
        check(api().read(f).toBlocking().first());
    }

    private static void put(Map<String, String> fields, String name, String value) {
        if (value != null) {
            fields.put(name, value);
        }
    }
}
