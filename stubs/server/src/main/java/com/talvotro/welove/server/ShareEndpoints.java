package com.talvotro.welove.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Sharing to a platform (Weibo, QQ) on the user's behalf.
 * /v1/share/photo (text, platform, photo_id, category, platform_token...) and /v1/share/image
 * (multipart: the same fields and the picture as the part "image"). The platforms are reached only
 * through their sign-in, which signs no one in here, so a share is answered "not signed in"
 * (331, the code after which the app offers to sign in again); a bad access token is answered as
 * everywhere.
 */
public class ShareEndpoints {

    /** The user has no valid sign-in with the platform. */
    public static final int ERROR_PLATFORM_NOT_SIGNED_IN = 331;

    private final Backend backend;
    private final Gson gson = new Gson();

    public ShareEndpoints(Backend backend) {
        this.backend = backend;
    }

    public Map<String, Object> sharePhoto(Map<String, String> p) {
        synchronized (backend) {
            if (backend.authorize(p) == null) {
                return Backend.tokenError();
            }
            return notSignedIn(p.get("platform"));
        }
    }

    public void shareImage(HttpExchange exchange) throws IOException {
        Map<String, Object> reply;
        String boundary = QqSpaceEndpoints.boundaryOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (!"POST".equals(exchange.getRequestMethod()) || boundary == null) {
            reply = Backend.error(Backend.ERROR_BAD_PARAMS, "Expected a multipart upload");
        } else {
            Map<String, String> fields = QqSpaceEndpoints.fieldsOf(QqSpaceEndpoints.parseMultipart(
                    QqSpaceEndpoints.readAll(exchange.getRequestBody()), boundary));
            synchronized (backend) {
                reply = backend.authorize(fields) == null ? Backend.tokenError() : notSignedIn(fields.get("platform"));
            }
        }
        byte[] body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        try {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    private static Map<String, Object> notSignedIn(String platform) {
        return Backend.error(ERROR_PLATFORM_NOT_SIGNED_IN,
                "Not signed in to " + ("qq".equals(platform) ? "QQ" : "Weibo"));
    }
}
