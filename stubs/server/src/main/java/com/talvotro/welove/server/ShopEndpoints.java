/*
 * Keeps an in-memory gift shop: two catalogue goods set up in the constructor, each user's address
 * book, and gift orders keyed by a "WL" purchase id, with every handler that reads or changes
 * orders, payments or addresses doing so inside synchronized(backend). Orders start unpaid through
 * buy, orderBuy or alipaySign. alipaySign and weixinSign map a new payment id to the purchase.
 * paymentMade and ship, which are called from outside the request handlers, move an order to paid
 * and then shipped, after which delete refuses it. Nothing is signed or sent to Alipay or WeChat,
 * so an order changes state only through those two calls.
 */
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
 * orders signed for an unpaid gift order (or for goods a web page buys directly) and their state. No payment reaches the server here, so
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
        int num = 1;
        String note;
        double mailFee;
    }

    /** One address of a user's address book. */
    static class Address {
        long addressId;
        String name;
        String phone;
        String district;
        String prefix;
        String address;
    }

    /** The couriers of the shop and their fee per parcel. */
    private static final String[] COURIERS = {"SF Express", "YTO"};
    private static final double[] COURIER_FEES = {12.0, 8.0};
    private static final String MAIL_TIME = "Arrives in 3 to 5 days";

    private final Map<Long, List<Address>> addressBooks = new LinkedHashMap<>();
    /** The address a user last ordered to, offered first on the next order. */
    private final Map<Long, Long> lastAddress = new LinkedHashMap<>();
    private long nextAddress = 501;
    private long nextPackage = 70001;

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
        shirts.maleFeatures.add(feature("colour", "His colour", "White"));
        shirts.femaleFeatures.add(feature("size", "Her size", "XS,S,M,L"));
        shirts.femaleFeatures.add(feature("colour", "Her colour", "White"));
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
     * Without a purchase_id (a web page's direct purchase) it pays a new unpaid order of the goods.
     */
    public Map<String, Object> alipaySign(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            Order order = orders.get(p.get("purchase_id"));
            if (Backend.isEmpty(p.get("purchase_id"))) {
                Goods g = goods.get(parseInt(p.get("goods_id")));
                if (g == null) {
                    return Backend.error(ERROR_NOT_FOUND, "No such goods");
                }
                order = new Order();
                order.purchaseId = "WL" + (nextOrder++);
                order.userId = me.userId;
                order.goodsId = g.goodsId;
                order.status = STATUS_UNPAID;
                order.purchaseTime = System.currentTimeMillis();
                orders.put(order.purchaseId, order);
            }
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
            reply.put("status", order.status == STATUS_PAID || order.status == STATUS_SHIPPED ? STATUS_PAID : STATUS_UNPAID);
            return reply;
        }
    }

    // ---- the newer shop: goods page, address book, postage, orders, WeChat Pay ----

    private List<Address> book(long userId) {
        return addressBooks.computeIfAbsent(userId, k -> new ArrayList<>());
    }

    private Address findAddress(long userId, long addressId) {
        for (Address a : book(userId)) {
            if (a.addressId == addressId) {
                return a;
            }
        }
        return null;
    }

    private static Map<String, Object> addressMap(Address a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("address_id", a.addressId);
        m.put("name", a.name);
        m.put("phone", a.phone);
        m.put("prefix", a.prefix);
        m.put("address", a.address);
        return m;
    }

    private static List<Map<String, Object>> mailInfos(int packages) {
        List<Map<String, Object>> infos = new ArrayList<>();
        for (int i = 0; i < COURIERS.length; i++) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("mail_company", COURIERS[i]);
            m.put("mail_fee", COURIER_FEES[i] * packages);
            infos.add(m);
        }
        return infos;
    }

    /**
     * /v5/shop/goods/detail: access_token, goods_id; the goods' page (goods_url), status (1 on
     * sale), service QQ and hours, name, image, price and unit, mail_type (1 one parcel), the
     * feature lists with their tags, and extra_mail_info (the address last ordered to, the
     * couriers for one parcel, the delivery time).
     */
    public Map<String, Object> goodsDetail(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            Goods g = goods.get(parseInt(p.get("goods_id")));
            if (g == null) {
                return Backend.error(ERROR_NOT_FOUND, "No such goods");
            }
            Map<String, Object> reply = Backend.ok();
            reply.put("goods_url", baseUrl.get() + "v5/shop/page/" + g.goodsId);
            reply.put("status", 1);
            reply.put("service_qq", "800800800");
            reply.put("service_start_time", "09:00");
            reply.put("service_end_time", "21:00");
            reply.put("goods_id", g.goodsId);
            reply.put("goods_name", g.name);
            reply.put("goods_image", baseUrl.get() + "v5/shop/goods/" + g.goodsId + ".png");
            reply.put("price", Double.parseDouble(g.price));
            reply.put("price_unit", g.isDouble == 1 ? "piece" : "pair");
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
            Map<String, Object> mail = new LinkedHashMap<>();
            Long last = lastAddress.get(me.userId);
            Address a = last == null ? null : findAddress(me.userId, last);
            if (a != null) {
                mail.put("all_address", addressMap(a));
            }
            mail.put("mail_infos", mailInfos(1));
            mail.put("mail_time", MAIL_TIME);
            reply.put("extra_mail_info", mail);
            return reply;
        }
    }

    /** The user's address book, and the address just added when there is one. */
    private Map<String, Object> addressReply(long userId, Address added) {
        Map<String, Object> reply = Backend.ok();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Address a : book(userId)) {
            list.add(addressMap(a));
        }
        reply.put("address_list", list);
        if (added != null) {
            reply.put("address", addressMap(added));
        }
        return reply;
    }

    /** /v5/shop/address/list: access_token; address_list. */
    public Map<String, Object> addressList(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            return me == null ? Backend.tokenError() : addressReply(me.userId, null);
        }
    }

    /** /v5/shop/address/add: access_token, name, phone, district, prefix, address; address_list and the new address. */
    public Map<String, Object> addressAdd(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            if (Backend.isEmpty(p.get("name")) || Backend.isEmpty(p.get("phone")) || Backend.isEmpty(p.get("district"))
                    || Backend.isEmpty(p.get("address"))) {
                return Backend.error(ERROR_BAD_ADDRESS, "The delivery address is incomplete");
            }
            Address a = new Address();
            a.addressId = nextAddress++;
            a.name = p.get("name").trim();
            a.phone = p.get("phone").trim();
            a.district = p.get("district").trim();
            a.prefix = nullToEmpty(p.get("prefix")).trim();
            a.address = p.get("address").trim();
            book(me.userId).add(a);
            return addressReply(me.userId, a);
        }
    }

    /** /v5/shop/address/delete: access_token, address_id; address_list. */
    public Map<String, Object> addressDelete(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            Address a = findAddress(me.userId, parseLong(p.get("address_id")));
            if (a == null) {
                return Backend.error(ERROR_NOT_FOUND, "No such address");
            }
            book(me.userId).remove(a);
            return addressReply(me.userId, null);
        }
    }

    /** The user's addresses of the ids, or null when one is not theirs. */
    private List<Address> addresses(long userId, String... ids) {
        List<Address> found = new ArrayList<>();
        for (String id : ids) {
            Address a = findAddress(userId, parseLong(id));
            if (a == null) {
                return null;
            }
            found.add(a);
        }
        return found;
    }

    /**
     * /v5/shop/order/postage: access_token, goods_id, package_num (1 together, 2 apart), address_id
     * or male_address_id and female_address_id; mail_time and the couriers' fees for the parcels.
     */
    public Map<String, Object> postage(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            int packages = parseInt(p.get("package_num")) == 2 ? 2 : 1;
            List<Address> found = packages == 1 ? addresses(me.userId, p.get("address_id"))
                    : addresses(me.userId, p.get("male_address_id"), p.get("female_address_id"));
            if (found == null) {
                return Backend.error(ERROR_NO_ADDRESS, "Please give a delivery address");
            }
            Map<String, Object> reply = Backend.ok();
            reply.put("mail_time", MAIL_TIME);
            reply.put("mail_infos", mailInfos(packages));
            return reply;
        }
    }

    /**
     * /v5/shop/order/buy: access_token, goods_id, num, address_ids ("a", or "his,hers" for two
     * parcels), goods_detail or male_goods_detail and female_goods_detail ("name-value,..."), note,
     * mail_company; the new order, unpaid, with the pay platforms (1 WeChat Pay, 2 Alipay).
     */
    public Map<String, Object> orderBuy(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            Goods g = goods.get(parseInt(p.get("goods_id")));
            if (g == null) {
                return Backend.error(ERROR_NOT_FOUND, "No such goods");
            }
            List<Address> found = Backend.isEmpty(p.get("address_ids")) ? null : addresses(me.userId, p.get("address_ids").split(","));
            if (found == null || found.size() > 2) {
                return Backend.error(ERROR_NO_ADDRESS, "Please give a delivery address");
            }
            String male = p.get("male_goods_detail");
            String female = p.get("female_goods_detail");
            if (g.isDouble == 1 ? Backend.isEmpty(p.get("goods_detail")) : Backend.isEmpty(male) || Backend.isEmpty(female)) {
                return Backend.error(ERROR_NO_FEATURES, "Please choose the goods' features");
            }
            int courier = COURIERS.length - 1;
            while (courier > 0 && !COURIERS[courier].equals(p.get("mail_company"))) {
                courier--;
            }
            Order order = new Order();
            order.purchaseId = "WL" + (nextOrder++);
            order.userId = me.userId;
            order.goodsId = g.goodsId;
            order.status = STATUS_UNPAID;
            order.purchaseTime = System.currentTimeMillis();
            order.num = Math.max(1, parseInt(p.get("num")));
            order.note = p.get("note");
            order.mailFee = COURIER_FEES[courier] * found.size();
            for (int i = 0; i < found.size(); i++) {
                JsonObject contents = new JsonObject();
                if (g.isDouble == 1) {
                    contents.addProperty("total", p.get("goods_detail"));
                } else {
                    if (i == 0) {
                        contents.addProperty("male", male);
                    }
                    if (i == found.size() - 1) {
                        contents.addProperty("female", female);
                    }
                }
                Address a = found.get(i);
                Map<String, Object> d = delivery(g.name + " " + contents, new String[] {a.name, a.phone}, a.prefix + " " + a.address);
                d.put("package_id", nextPackage++);
                d.put("goods_detail_n", contents.toString());
                order.deliveries.add(d);
            }
            orders.put(order.purchaseId, order);
            lastAddress.put(me.userId, found.get(0).addressId);
            Map<String, Object> reply = Backend.ok();
            reply.putAll(orderMap(order));
            return reply;
        }
    }

    private Map<String, Object> orderMap(Order order) {
        Goods g = goods.get(order.goodsId);
        double price = Double.parseDouble(g.price);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("pay_platforms", new int[] {1, 2});
        m.put("purchase_id", order.purchaseId);
        m.put("goods_id", g.goodsId);
        m.put("status", order.status);
        m.put("remain_time", order.purchaseTime + 30 * 60 * 1000L);
        m.put("purchase_time", order.purchaseTime);
        m.put("goods_image", baseUrl.get() + "v5/shop/goods/" + g.goodsId + ".png");
        m.put("goods_name", g.name);
        m.put("single_price", price);
        m.put("price_unit", g.isDouble == 1 ? "piece" : "pair");
        m.put("goods_num", order.num);
        m.put("mail_fee", order.mailFee);
        m.put("total_price", price * order.num + order.mailFee);
        m.put("note", order.note);
        m.put("delivery_list", order.deliveries);
        return m;
    }

    /**
     * /v5/pay/weixin/sign: access_token, goods_id, purchase_id; the payment's order_id and the
     * fields of WeChat's PayReq (no merchant key here, so the sign is empty).
     */
    public Map<String, Object> weixinSign(Map<String, String> p) {
        Map<String, Object> signed = alipaySign(p);
        if (!Integer.valueOf(1).equals(signed.get("result"))) {
            return signed;
        }
        synchronized (backend) {
            long paymentId = (Long) signed.get("order_id");
            Goods g = goods.get(orders.get(payments.get(paymentId)).goodsId);
            Map<String, Object> reply = Backend.ok();
            reply.put("order_id", paymentId);
            // WeChat Pay expects the merchant's partner id in this field, but this stub always
            // sends the same fixed text.
            reply.put("partnerid", "welove-stand-in");
            reply.put("prepayid", "wx" + paymentId);
            reply.put("noncestr", Long.toHexString(System.nanoTime()));
            reply.put("timestamp", System.currentTimeMillis() / 1000);
            reply.put("sign_package", "Sign=WXPay");
            reply.put("sign", "");
            reply.put("goods_name", g.name);
            return reply;
        }
    }

    /** The payment provider's notice that the payment was made: its order is paid. */
    public void paymentMade(long paymentId) {
        synchronized (backend) {
            orders.get(payments.get(paymentId)).status = STATUS_PAID;
        }
    }

    /** /v5/shop/page/ID: the goods' page; its Buy calls the app's shopGoodsJump. */
    public void servePage(HttpExchange exchange) throws IOException {
        Goods g = goods.get(parseInt(exchange.getRequestURI().getPath().substring("/v5/shop/page/".length())));
        send(exchange, g == null ? null : ("<html><body><h3>" + g.name + "</h3><p>" + g.price + "</p>"
                + "<button onclick='talvotro.call(JSON.stringify({methodName:\"shopGoodsJump\",paramsJson:JSON.stringify({jump:1,goodsId:"
                + g.goodsId + ",goodsStatus:1})}))'>Buy</button></body></html>").getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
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

    private static long parseLong(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int parseInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
