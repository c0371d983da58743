package com.talvotro.welove.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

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
 * The gift shop: a small catalogue of goods (their features for him and her, the mail type), gift
 * orders made to one or two addresses, an unpaid order withdrawn by its buyer, Alipay payment
 * orders signed for an unpaid gift order and their state. No payment reaches the server here, so
 * an order stays unpaid until it is paid; a paid or shipped order is not withdrawn.
 */
public class ShopEndpoints {

    /** No delivery address was given. */
    public static final int ERROR_NO_ADDRESS = 193;
    /** An address lacks its name, phone, region or street. */
    public static final int ERROR_BAD_ADDRESS = 195;
    /** A feature of the goods was not chosen. */
    public static final int ERROR_NO_FEATURES = 196;
    /** The order is paid or on its way and is not withdrawn. */
    public static final int ERROR_NOT_CANCELLABLE = 197;
    /** No such goods or order. */
    public static final int ERROR_NOT_FOUND = 1101;

    public static final int STATUS_UNPAID = 1;
    public static final int STATUS_PAID = 2;
    public static final int STATUS_SHIPPED = 4;
    public static final int STATUS_WITHDRAWN = 5;

    /** One goods item of the catalogue. */
    static class Goods {
        int goodsId;
        String name;
        String price;
        int isDouble;
        int mailType;
        int color;
        List<Map<String, Object>> maleFeatures = new ArrayList<>();
        List<Map<String, Object>> femaleFeatures = new ArrayList<>();
    }

    /** One gift order. */
    static class Order {
        String purchaseId;
        long userId;
        int goodsId;
        int status;
        long purchaseTime;
        long shipTime;
        List<Map<String, Object>> deliveries = new ArrayList<>();
    }

    private final Backend backend;
    private final Supplier<String> baseUrl;
    private final Map<Integer, Goods> goods = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    /** Payment order id to the purchase it pays. */
    private final Map<Long, String> payments = new LinkedHashMap<>();
    private long nextOrder = 1001;
    private long nextPayment = 900001;

    public ShopEndpoints(Backend backend, Supplier<String> baseUrl) {
        this.backend = backend;
        this.baseUrl = baseUrl;
        Goods shirts = addGoods(1, "Couple T-shirts", "99.00", 0, 0, 0xF48FB1);
        shirts.maleFeatures.add(feature("size", "His size", "S,M,L,XL"));
        shirts.maleFeatures.add(feature("colour", "Colour", "White"));
        shirts.femaleFeatures.add(feature("size", "Her size", "XS,S,M,L"));
        shirts.femaleFeatures.add(feature("colour", "Colour", "White"));
        Goods mug = addGoods(2, "Love mug", "39.00", 1, 1, 0x90CAF9);
        mug.maleFeatures.add(feature("pattern", "Pattern", "Hearts,Stars"));
    }

    private Goods addGoods(int id, String name, String price, int isDouble, int mailType, int color) {
        Goods g = new Goods();
        g.goodsId = id;
        g.name = name;
        g.price = price;
        g.isDouble = isDouble;
        g.mailType = mailType;
        g.color = color;
        goods.put(id, g);
        return g;
    }

    private static Map<String, Object> feature(String name, String hint, String values) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("feature_name", name);
        m.put("feature_hint", hint);
        m.put("feature_values", values);
        return m;
    }

    /**
     * /v5/shop/detail: access_token, goods_id; goods_id, goods_name, goods_photo, goods_help_url,
     * is_double (1 one feature list, else his and hers), the feature lists and tags, mail_type (1
     * one recipient).
     */
    public Map<String, Object> detail(Map<String, String> p) {
        synchronized (backend) {
            if (backend.authorize(p) == null) {
                return Backend.tokenError();
            }
            Goods g = goods.get(parseInt(p.get("goods_id")));
            if (g == null) {
                return Backend.error(ERROR_NOT_FOUND, "No such goods");
            }
            Map<String, Object> reply = Backend.ok();
            reply.put("goods_id", g.goodsId);
            reply.put("goods_name", g.name);
            reply.put("goods_photo", baseUrl.get() + "v5/shop/goods/" + g.goodsId + ".png");
            reply.put("goods_help_url", baseUrl.get() + "v5/shop/sizeguide");
            reply.put("is_double", g.isDouble);
            reply.put("mail_type", g.mailType);
            if (g.isDouble == 1) {
                reply.put("goods_feature", g.maleFeatures);
                reply.put("goods_feature_tag", g.name);
            } else {
                reply.put("goods_male_feature", g.maleFeatures);
                reply.put("goods_male_feature_tag", "For him");
                reply.put("goods_female_feature", g.femaleFeatures);
                reply.put("goods_female_feature_tag", "For her");
            }
            return reply;
        }
    }

    /**
     * /v5/shop/buy: access_token, goods_id, address_detail (JSON [{name, phone, province, city,
     * district, address}], one or two), goods_detail or male_goods_detail and female_goods_detail
     * ("name-value,..."); the new order, unpaid.
     */
    public Map<String, Object> buy(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            Goods g = goods.get(parseInt(p.get("goods_id")));
            if (g == null) {
                return Backend.error(ERROR_NOT_FOUND, "No such goods");
            }
            JsonArray addresses;
            try {
                JsonElement parsed = Backend.isEmpty(p.get("address_detail")) ? null : JsonParser.parseString(p.get("address_detail"));
                addresses = parsed != null && parsed.isJsonArray() ? parsed.getAsJsonArray() : null;
            } catch (JsonParseException e) {
                addresses = null;
            }
            if (addresses == null || addresses.size() == 0 || addresses.size() > 2) {
                return Backend.error(ERROR_NO_ADDRESS, "Please give a delivery address");
            }
            List<String> places = new ArrayList<>();
            List<String[]> people = new ArrayList<>();
            for (JsonElement e : addresses) {
                JsonObject a = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                String name = text(a, "name");
                String phone = text(a, "phone");
                String street = text(a, "address");
                if (Backend.isEmpty(name) || Backend.isEmpty(phone) || Backend.isEmpty(street)
                        || Backend.isEmpty(text(a, "province")) || Backend.isEmpty(text(a, "city")) || Backend.isEmpty(text(a, "district"))) {
                    return Backend.error(ERROR_BAD_ADDRESS, "The delivery address is incomplete");
                }
                places.add(street + " (" + text(a, "province") + "/" + text(a, "city") + "/" + text(a, "district") + ")");
                people.add(new String[] {name, phone});
            }
            List<String> contents = new ArrayList<>();
            if (g.isDouble == 1) {
                if (Backend.isEmpty(p.get("goods_detail")) && !g.maleFeatures.isEmpty()) {
                    return Backend.error(ERROR_NO_FEATURES, "Please choose the goods' features");
                }
                contents.add(g.name + " " + nullToEmpty(p.get("goods_detail")));
            } else {
                if (Backend.isEmpty(p.get("male_goods_detail")) || Backend.isEmpty(p.get("female_goods_detail"))) {
                    return Backend.error(ERROR_NO_FEATURES, "Please choose the goods' features for him and her");
                }
                contents.add(g.name + " for him " + p.get("male_goods_detail"));
                contents.add(g.name + " for her " + p.get("female_goods_detail"));
            }
            Order order = new Order();
            order.purchaseId = "WL" + (nextOrder++);
            order.userId = me.userId;
            order.goodsId = g.goodsId;
            order.status = STATUS_UNPAID;
            order.purchaseTime = System.currentTimeMillis();
            if (places.size() == 2 && contents.size() == 2) {
                for (int i = 0; i < 2; i++) {
                    order.deliveries.add(delivery(contents.get(i), people.get(i), places.get(i)));
                }
            } else {
                order.deliveries.add(delivery(String.join("; ", contents), people.get(0), places.get(0)));
            }
            orders.put(order.purchaseId, order);
            Map<String, Object> reply = Backend.ok();
            reply.putAll(toMap(order));
            return reply;
        }
    }

    private static Map<String, Object> delivery(String content, String[] person, String place) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("goods_detail", content);
        d.put("name", person[0]);
        d.put("phone", person[1]);
        d.put("address", place);
        d.put("mail_company", "");
        d.put("mail_no", "");
        return d;
    }

    private Map<String, Object> toMap(Order order) {
        Goods g = goods.get(order.goodsId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("purchase_id", order.purchaseId);
        m.put("status", order.status);
        m.put("remain_time", order.purchaseTime + 30 * 60 * 1000L);
        m.put("purchase_time", order.purchaseTime);
        m.put("service_qq", "800800800");
        m.put("total_price", g.price);
        m.put("delivery_type", 1);
        m.put("goods_id", g.goodsId);
        m.put("goods_reward", "Thank you! Your love gift is on its way.");
        m.put("delivery_list", order.deliveries);
        return m;
    }

    /** /v5/shop/order/delete: access_token, purchase_id; withdraws the buyer's unpaid order. */
    public Map<String, Object> delete(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            Order order = orders.get(p.get("purchase_id"));
            if (order == null || order.userId != me.userId) {
                return Backend.error(ERROR_NOT_FOUND, "No such order");
            }
            if (order.status != STATUS_UNPAID) {
                return Backend.error(ERROR_NOT_CANCELLABLE, "A paid or shipped order cannot be cancelled");
            }
            order.status = STATUS_WITHDRAWN;
            return Backend.ok();
        }
    }

    /** Hands the order to the courier (what the shop's warehouse does once it is paid). */
    public void ship(String purchaseId, String mailCompany, String mailNo) {
        synchronized (backend) {
            Order order = orders.get(purchaseId);
            order.status = STATUS_SHIPPED;
            order.shipTime = System.currentTimeMillis();
            for (Map<String, Object> d : order.deliveries) {
                d.put("mail_company", mailCompany);
                d.put("mail_no", mailNo);
            }
        }
    }

    /**
     * /v5/shop/getmailstatus: access_token, package_id, mail_no, mail_company; data (the parcel's
     * route, newest first: context, ftime), company_icon, company_phone. Only a parcel of the
     * user's shipped orders has a route.
     */
    public Map<String, Object> mailStatus(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            for (Order order : orders.values()) {
                for (Map<String, Object> d : order.deliveries) {
                    if (order.userId == me.userId && order.status == STATUS_SHIPPED
                            && !Backend.isEmpty(p.get("mail_no")) && p.get("mail_no").equals(d.get("mail_no"))) {
                        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        List<Map<String, Object>> route = new ArrayList<>();
                        Map<String, Object> step = new LinkedHashMap<>();
                        step.put("context", "Picked up by " + d.get("mail_company") + " for " + d.get("name"));
                        step.put("ftime", format.format(new java.util.Date(order.shipTime)));
                        route.add(step);
                        Map<String, Object> reply = Backend.ok();
                        reply.put("data", route);
                        reply.put("company_icon", baseUrl.get() + "v5/shop/goods/" + order.goodsId + ".png");
                        reply.put("company_phone", "4008000000");
                        return reply;
                    }
                }
            }
            return Backend.error(ERROR_NOT_FOUND, "No such parcel");
        }
    }

    /**
     * /v5/pay/alipay/sign: access_token, goods_id, purchase_id; order_id and order_info (the order
     * string handed to Alipay: out_trade_no, subject, total_fee; unsigned, no merchant key here).
     */
    public Map<String, Object> alipaySign(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            Order order = orders.get(p.get("purchase_id"));
            if (order == null || order.userId != me.userId) {
                return Backend.error(ERROR_NOT_FOUND, "No such order");
            }
            if (order.status != STATUS_UNPAID) {
                return Backend.error(ERROR_NOT_CANCELLABLE, "The order is not waiting for payment");
            }
            long paymentId = nextPayment++;
            payments.put(paymentId, order.purchaseId);
            Goods g = goods.get(order.goodsId);
            Map<String, Object> reply = Backend.ok();
            reply.put("order_id", paymentId);
            reply.put("order_info", "out_trade_no=\"" + paymentId + "\"&subject=\"" + g.name + "\"&total_fee=\"" + g.price + "\"");
            return reply;
        }
    }

    /** /v5/pay/order/query: access_token, order_id; status (2 paid, 1 not paid). */
    public Map<String, Object> queryPayment(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            String purchaseId = payments.get((long) parseInt(p.get("order_id")));
            Order order = purchaseId == null ? null : orders.get(purchaseId);
            if (order == null || order.userId != me.userId) {
                return Backend.error(ERROR_NOT_FOUND, "No such payment");
            }
            Map<String, Object> reply = Backend.ok();
            reply.put("status", order.status == STATUS_UNPAID ? STATUS_UNPAID : STATUS_PAID);
            return reply;
        }
    }

    /** /v5/shop/goods/ID.png: the goods' picture (its colour). */
    public void servePhoto(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/v5/shop/goods/".length());
        Goods g = goods.get(parseInt(name.replace(".png", "")));
        byte[] data = null;
        if (g != null) {
            BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 48; y++) {
                    image.setRGB(x, y, g.color);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            data = png.toByteArray();
        }
        send(exchange, data, "image/png");
    }

    /** /v5/shop/sizeguide: the size guide page. */
    public void serveSizeGuide(HttpExchange exchange) throws IOException {
        send(exchange, ("<html><body><h3>Size guide</h3><table>"
                + "<tr><th>Size</th><th>Chest (cm)</th></tr><tr><td>XS</td><td>80</td></tr><tr><td>S</td><td>86</td></tr>"
                + "<tr><td>M</td><td>92</td></tr><tr><td>L</td><td>98</td></tr><tr><td>XL</td><td>104</td></tr>"
                + "</table></body></html>").getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    private static void send(HttpExchange exchange, byte[] data, String type) throws IOException {
        try {
            if (data == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type", type);
                exchange.sendResponseHeaders(200, data.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(data);
                }
            }
        } finally {
            exchange.close();
        }
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString().trim();
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    private static int parseInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
