package com.talvotro.welove.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * The old pair chat's photo upload.
 * /v1/chat/photo/upload (multipart: access_token, client_id, extension and the picture as the part
 * "photo"): the picture is kept (served at /chatphoto/ID) and sent into the couple's chat as a
 * photo feed (sub_type 8) like /v5/chat/send; answers record_id (the chat feed's id), time,
 * photo_url and large_url.
 */
public class ChatPhotoEndpoints {

    private final ChatEndpoints chat;
    private final Supplier<String> baseUrl;
    private final Map<Long, QqSpaceEndpoints.Part> photos = new HashMap<>();
    private long nextPhotoId = 700_001;

    public ChatPhotoEndpoints(ChatEndpoints chat, Supplier<String> baseUrl) {
        this.chat = chat;
        this.baseUrl = baseUrl;
    }

    public void upload(HttpExchange exchange) throws IOException {
        Map<String, Object> reply;
        String boundary = QqSpaceEndpoints.boundaryOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (!"POST".equals(exchange.getRequestMethod()) || boundary == null) {
            reply = Backend.error(Backend.ERROR_BAD_PARAMS, "Expected a multipart upload");
        } else {
            Map<String, QqSpaceEndpoints.Part> parts = QqSpaceEndpoints.parseMultipart(
                    QqSpaceEndpoints.readAll(exchange.getRequestBody()), boundary);
            Map<String, String> fields = QqSpaceEndpoints.fieldsOf(parts);
            QqSpaceEndpoints.Part picture = parts.get("photo");
            if (picture == null || picture.data.length == 0) {
                reply = Backend.error(Backend.ERROR_BAD_PARAMS, "Missing the picture");
            } else {
                long photoId;
                synchronized (this) {
                    photoId = nextPhotoId++;
                    photos.put(photoId, picture);
                }
                String url = baseUrl.get() + "chatphoto/" + photoId;
                fields.put("sub_type", "8");
                fields.put("url", url);
                Map<String, Object> sent = chat.send(fields);
                if (!Integer.valueOf(1).equals(sent.get("result"))) {
                    synchronized (this) {
                        photos.remove(photoId);
                    }
                    reply = sent;
                } else {
                    reply = Backend.ok();
                    reply.put("record_id", sent.get("feed_id"));
                    reply.put("time", sent.get("time"));
                    reply.put("photo_url", url);
                    reply.put("large_url", url);
                }
            }
        }
        QqSpaceEndpoints.sendJson(exchange, reply);
    }

    /** GET /chatphoto/ID: an uploaded chat photo. */
    public void serve(HttpExchange exchange) throws IOException {
        QqSpaceEndpoints.servePart(exchange, id -> {
            synchronized (this) {
                return photos.get(id);
            }
        });
    }
}
