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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

/**
 * The chat backgrounds one may choose (ids 40003 to 40020, the app's preset cover types), each
 * with its picture, which this server draws itself: a plain colour per background, a JPEG served
 * at /chatbg/{id}.jpg.
 */
public class ChatBackgroundEndpoints {

    /** The first and last preset background ids. */
    public static final int FIRST_ID = 40003;
    public static final int LAST_ID = 40020;

    private static final int WIDTH = 360;
    private static final int HEIGHT = 640;

    private final Backend backend;
    private final Supplier<String> baseUrl;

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
