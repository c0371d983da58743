package com.talvotro.welove.server;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;


import javax.imageio.ImageIO;

/**
 * The chat backgrounds one may choose (ids 40003 to 40020, the app's preset cover types), each
 * with its picture, which this server draws itself: a plain colour per background, a JPEG served
 * at /chatbg/{id}.jpg. The couple's chosen background: a preset by its id
 * (/v1/chat/cover/change) or their own picture, the custom background 40001
 * (/v1/chat/cover/upload, served at /chatbg/custom/{n}).
 */
public class ChatBackgroundEndpoints {

    /** The first and last preset background ids. */
    public static final int FIRST_ID = 40003;
    public static final int LAST_ID = 40020;

    private static final int WIDTH = 360;
    private static final int HEIGHT = 640;

    /** The id of a couple's own background picture. */
    public static final int CUSTOM_ID = 40001;

    private final Backend backend;
    private final Supplier<String> baseUrl;
    /** Love space id to its chosen background id and that background's picture URL. */
    private final Map<Long, Integer> chosenIds = new HashMap<>();
    private final Map<Long, String> chosenUrls = new HashMap<>();
    /** The uploaded custom pictures by their number. */
    private final Map<Long, QqSpaceEndpoints.Part> customPictures = new HashMap<>();
    private long nextCustomId = 1;

    public ChatBackgroundEndpoints(Backend backend, Supplier<String> baseUrl) {
        this.backend = backend;
        this.baseUrl = baseUrl;
    }

    /** /v5/chat/backgrounds: access_token; covers [cover_id, cover_url]. */
    public Map<String, Object> list(Map<String, String> p) {
        synchronized (backend) {
            if (backend.authorize(p) == null) {
                return Backend.tokenError();
            }
        }
        List<Map<String, Object>> covers = new ArrayList<>();
        for (int id = FIRST_ID; id <= LAST_ID; id++) {
            Map<String, Object> cover = new LinkedHashMap<>();
            cover.put("cover_id", id);
            cover.put("cover_url", baseUrl.get() + "chatbg/" + id + ".jpg");
            covers.add(cover);
        }
        Map<String, Object> reply = Backend.ok();
        reply.put("covers", covers);
        return reply;
    }

    /** /v1/chat/cover/change: access_token, cover_type (a preset id); answers cover_url. */
    public Map<String, Object> change(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            if (me.loveSpaceId == 0) {
                return Backend.error(HomeEndpoints.ERROR_NO_SPACE, "You are not in a love space");
            }
            int id;
            try {
                id = Integer.parseInt(p.get("cover_type"));
            } catch (NumberFormatException e) {
                id = -1;
            }
            if (id < FIRST_ID || id > LAST_ID) {
                return Backend.error(Backend.ERROR_BAD_PARAMS, "No such background");
            }
            return choose(me.loveSpaceId, id, baseUrl.get() + "chatbg/" + id + ".jpg");
        }
    }

    /**
     * /v1/chat/cover/upload (multipart: access_token and the picture as the part "cover"): the
     * couple's own picture becomes their background (40001); answers cover_url.
     */
    public void upload(HttpExchange exchange) throws IOException {
        Map<String, Object> reply;
        String boundary = QqSpaceEndpoints.boundaryOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (!"POST".equals(exchange.getRequestMethod()) || boundary == null) {
            reply = Backend.error(Backend.ERROR_BAD_PARAMS, "Expected a multipart upload");
        } else {
            Map<String, QqSpaceEndpoints.Part> parts = QqSpaceEndpoints.parseMultipart(
                    QqSpaceEndpoints.readAll(exchange.getRequestBody()), boundary);
            Map<String, String> fields = QqSpaceEndpoints.fieldsOf(parts);
            QqSpaceEndpoints.Part picture = parts.get("cover");
            synchronized (backend) {
                Backend.Account me = backend.authorize(fields);
                if (me == null) {
                    reply = Backend.tokenError();
                } else if (me.loveSpaceId == 0) {
                    reply = Backend.error(HomeEndpoints.ERROR_NO_SPACE, "You are not in a love space");
                } else if (picture == null || picture.data.length == 0) {
                    reply = Backend.error(Backend.ERROR_BAD_PARAMS, "Missing the picture");
                } else {
                    long number = nextCustomId++;
                    customPictures.put(number, picture);
                    reply = choose(me.loveSpaceId, CUSTOM_ID, baseUrl.get() + "chatbg/custom/" + number);
                }
            }
        }
        QqSpaceEndpoints.sendJson(exchange, reply);
    }

    private Map<String, Object> choose(long loveSpaceId, int id, String url) {
        chosenIds.put(loveSpaceId, id);
        chosenUrls.put(loveSpaceId, url);
        Map<String, Object> reply = Backend.ok();
        reply.put("cover_type", id);
        reply.put("cover_url", url);
        return reply;
    }

    /** The background id the love space chose, 0 when none. */
    public int chosenId(long loveSpaceId) {
        synchronized (backend) {
            Integer id = chosenIds.get(loveSpaceId);
            return id == null ? 0 : id;
        }
    }

    /** GET /chatbg/custom/{n}: an uploaded custom background picture. */
    public void serveCustom(HttpExchange exchange) throws IOException {
        QqSpaceEndpoints.servePart(exchange, number -> {
            synchronized (backend) {
                return customPictures.get(number);
            }
        });
    }

    /** GET /chatbg/{id}.jpg: the background's picture. */
    public void serveImage(HttpExchange exchange) throws IOException {
        try {
            String name = exchange.getRequestURI().getPath().substring("/chatbg/".length());
            int id = -1;
            if (name.endsWith(".jpg")) {
                try {
                    id = Integer.parseInt(name.substring(0, name.length() - 4));
                } catch (NumberFormatException e) {
                    id = -1;
                }
            }
            byte[] body;
            int status;
            String type;
            if (id < FIRST_ID || id > LAST_ID) {
                status = 404;
                type = "text/plain; charset=utf-8";
                body = "Not found".getBytes(StandardCharsets.UTF_8);
            } else {
                status = 200;
                type = "image/jpeg";
                body = draw(id);
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    /** A plain picture whose hue follows the id. */
    static byte[] draw(int id) throws IOException {
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        float hue = (id - FIRST_ID) / (float) (LAST_ID - FIRST_ID + 1);
        g.setColor(Color.getHSBColor(hue, 0.35f, 0.95f));
        g.fillRect(0, 0, WIDTH, HEIGHT);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
