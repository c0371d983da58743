package com.talvotro.welove.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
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
        QqSpaceEndpoints.sendJson(exchange, reply);
    }

    private static Map<String, Object> notSignedIn(String platform) {
        return Backend.error(ERROR_PLATFORM_NOT_SIGNED_IN,
                "Not signed in to " + ("qq".equals(platform) ? "QQ" : "Weibo"));
    }
}
