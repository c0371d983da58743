package com.talvotro.welove.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

/**
 * The app's backend stand-in: an HTTP server on 127.0.0.1 answering the endpoints the app calls,
 * from the in-memory {@link Backend}. Requests are form-encoded (POST body or query string), answers
 * are JSON. From a test: {@code BackendServer s = new BackendServer(0).start(); s.getPort(); s.stop();}
 * From the command line: {@code java com.talvotro.welove.server.BackendServer [port [xmppPort]]} (default
 * 18080 and 5222; the XMPP side only starts when asked: {@code startXmpp(port)}, or from the command line).
 */
public class BackendServer {

    public static final int DEFAULT_PORT = 18080;

    private final Backend backend = new Backend();
    private final XmppServer xmpp = new XmppServer(backend);
    private final QqSpaceEndpoints qqSpace = new QqSpaceEndpoints(backend, this::getBaseUrl);
    private final AccountEndpoints accountEndpoints = new AccountEndpoints(backend);
    private final SideEndpoints sideEndpoints = new SideEndpoints(backend);
    private final LoverPhoneEndpoints loverPhones = new LoverPhoneEndpoints(backend);
    private final PhoneInviteEndpoints phoneInvite = new PhoneInviteEndpoints(backend);
    private final LoveTraceEndpoints loveTrace = new LoveTraceEndpoints(backend);
    private final CoverSideEndpoints coverSide = new CoverSideEndpoints(backend);
    private final SurpriseEndpoints surprise = new SurpriseEndpoints(backend, this::getBaseUrl);
    private final ChatEndpoints chat = new ChatEndpoints(backend, this::getBaseUrl);
    private final AlarmEndpoints alarms = new AlarmEndpoints(backend);
    private final LifeMessageEndpoints lifeMessages = new LifeMessageEndpoints(backend);
    private final LifeEndpoints life = new LifeEndpoints(backend, lifeMessages);
    private final LifeReportEndpoints lifeReports = new LifeReportEndpoints(backend);
    private final GroupEndpoints groups = new GroupEndpoints(backend);
    private final Map<String, Function<Map<String, String>, Map<String, Object>>> routes = new HashMap<>();
    private final Gson gson = new Gson();
    private final HttpServer http;
    private final HomeEndpoints home;
    private final ShopEndpoints shop = new ShopEndpoints(backend, this::getBaseUrl);
    private final ExecutorService executor = Executors.newFixedThreadPool(4);

    /** Binds 127.0.0.1 on the port (0: any free port); start() begins serving. */
    public BackendServer(int port) throws IOException {
        routes.put("/v1/passport/register", backend::register);
        routes.put("/v1/passport/login", backend::login);
        routes.put("/v1/passport/connect/login", backend::platformLogin);
        routes.put("/v1/passport/logout", backend::logout);
        routes.put("/v1/space/info", backend::spaceInfo);
        routes.put("/v1/setting/get", backend::settings);
        routes.put("/v1/passport/connect/tencentLogin", qqSpace::tencentLogin);
        routes.put("/v1/passport/connect/qqCoupleRegister", qqSpace::qqCoupleRegister);
        routes.put("/v1/app/click/analyst", qqSpace::clickAnalyst);
        routes.put("/v1/setting/item/url", qqSpace::settingItemUrl);
        routes.put("/v5/passport/sweet/login", qqSpace::sweetLogin);
        routes.put("/v1/user/info/update", new ProfileEndpoints(backend)::updateUserInfo);
        routes.put("/v1/passport/password/reset", accountEndpoints::resetPassword);
        routes.put("/v1/passport/connect/bind", accountEndpoints::bindPlatform);
        PairingEndpoints pairing = new PairingEndpoints(backend);
        pairing.setXmpp(xmpp);
        chat.setXmpp(xmpp);
        routes.put("/v5/invitation/code/create", pairing::createCode);
        routes.put("/v5/invitation/sender", pairing::sender);
        routes.put("/v5/invitation/code/commit", pairing::commit);
        routes.put("/v1/push/token/upload", sideEndpoints::uploadPushToken);
        routes.put("/v1/space/breakup", sideEndpoints::breakUp);
        routes.put("/v5/moments/list", sideEndpoints::listMoments);
        phoneInvite.setXmpp(xmpp);
        routes.put("/v1/user/phone/check", phoneInvite::checkPhone);
        routes.put("/v1/invite/send", phoneInvite::send);
        routes.put("/v1/invite/list", phoneInvite::list);
        routes.put("/v1/passport/connect/follow", new PlatformFollowEndpoints(backend)::follow);
        routes.put("/v5/lovetrace/list", loveTrace::list);
        loveTrace.watch(routes);

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.createContext("/v1/user/portrait/upload", qqSpace::uploadPortrait);
        http.createContext("/files/", qqSpace::serveFile);
        http.createContext("/pages/", qqSpace::servePage);
        http.createContext("/download/", sideEndpoints::serveDownload);
        home = new HomeEndpoints(backend, pairing, "http://127.0.0.1:" + http.getAddress().getPort() + "/");
        routes.put("/v5/space/info", home::spaceInfo);
        routes.put("/v5/cover/index", home::coverIndex);
        routes.put("/v5/space/cover", home::spaceCover);
        home.setUploadedPhotos(surprise::photoUrl);
        life.setPhotoUrls(surprise::photoUrl);
        routes.put("/v5/game/entrances", home::gameEntrances);
        routes.put("/v5/game/whitelist", home::gameWhiteList);
        GameEndpoints games = new GameEndpoints(backend);
        routes.put("/v5/game/rtc/bind", games::bind);
        routes.put("/v5/game/rtc/leave", games::leave);
        routes.put("/v5/game/ball/score", games::ballScore);
        routes.put("/v5/game/ball/rank", games::ballRank);
        http.createContext("/game/videogame/", games::servePage);
        circle = new CircleEndpoints(backend);
        routes.put("/v5/pushlike/like", circle::like);
        routes.put("/v5/pushlike/latest", circle::latest);
        routes.put("/v5/bubble/list", circle::bubbleList);
        routes.put("/v5/bubble/read", circle::bubbleRead);
        routes.put("/v5/notice/window", home::popWindow);
        routes.put("/v5/anniversary/detail", home::anniversaryDetail);
        routes.put("/v5/user/widget/info", home::widgetUserInfo);
        AnniversaryEndpoints anniversaries = new AnniversaryEndpoints(backend);
        routes.put("/v5/anniversary/list", anniversaries::list);
        routes.put("/v5/anniversary/add", anniversaries::add);
        routes.put("/v5/anniversary/delete", anniversaries::delete);
        routes.put("/v5/anniversary/update", anniversaries::update);
        routes.put("/v5/anniversary/sort", anniversaries::sort);
        routes.put("/v5/clock/get", alarms::get);
        routes.put("/v5/clock/set", alarms::set);
        routes.put("/v5/clock/wakeup", alarms::wakeup);
        routes.put("/v5/clock/record/list", alarms::recordList);
        routes.put("/v5/anniversary/paper/list", anniversaries::listPapers);
        routes.put("/v5/anniversary/paper/add", anniversaries::addPaper);
        PhoneCodeEndpoints phoneCodes = new PhoneCodeEndpoints(backend);
        routes.put("/v5/code/send", phoneCodes::send);
        routes.put("/v5/code/verify", phoneCodes::verify);
        http.createContext("/sms/outbox", phoneCodes::serveOutbox);
        ChatBackgroundEndpoints chatBackgrounds = new ChatBackgroundEndpoints(backend, this::getBaseUrl);
        routes.put("/v5/chat/backgrounds", chatBackgrounds::list);
        http.createContext("/chatbg/", chatBackgrounds::serveImage);
        routes.put("/v1/chat/cover/change", chatBackgrounds::change);
        http.createContext("/v1/chat/cover/upload", chatBackgrounds::upload);
        http.createContext("/chatbg/custom/", chatBackgrounds::serveCustom);
        EmotionEndpoints emotions = new EmotionEndpoints(backend, this::getBaseUrl);
        routes.put("/v5/emotion/list", emotions::list);
        routes.put("/v5/emotion/single", emotions::single);
        http.createContext("/emotion/", emotions::serve);
        routes.put("/v5/user/wechat/unionid", home::wechatUnionId);
        routes.put("/v5/tree/version", home::treeVersion);
        routes.put("/v5/app/version", home::appVersion);
        routes.put("/v5/missyou/send", coverSide::sendMissYou);
        routes.put("/v5/missyou/info", coverSide::missYouInfo);
        routes.put("/v5/geo/location", coverSide::reportLocation);
        routes.put("/v5/geo/weathers", coverSide::weathers);
        routes.put("/v5/video/uptoken/qn", surprise::uploadToken);
        routes.put("/v5/surprise/record", surprise::record);
        timeline = new TimelineEndpoints(backend, surprise);
        timeline.setCircle(circle);
        routes.put("/v5/timeline/feed/post", timeline::post);
        routes.put("/v5/timeline/feed/list", timeline::list);
        routes.put("/v5/timeline/getInfo", timeline::info);
        routes.put("/v5/photo/get", timeline::photoInfo);
        routes.put("/v5/timeline/cover", timeline::setCover);
        routes.put("/v5/timeline/cover/delete", timeline::deleteCover);
        routes.put("/v5/timeline/comment/add", timeline::addComment);
        routes.put("/v5/timeline/comment/delete", timeline::deleteComment);
        routes.put("/v5/timeline/comment/new", timeline::newComments);
        routes.put("/v5/timeline/comment/list", timeline::commentedFeeds);
        routes.put("/v5/lovetask/complete", timeline::completeLoveTask);
        routes.put("/v5/lovetask/today", new LoveTaskEndpoints(backend, timeline)::today);
        routes.put("/v5/album/photo/list", timeline::albumPhotos);
        routes.put("/v5/timeline/feed/info", timeline::feedInfo);
        routes.put("/v5/timeline/feed/get", timeline::feedGet);
        routes.put("/v5/timeline/feed/delete", timeline::feedDelete);
        routes.put("/v5/timeline/feed/comments", timeline::feedComments);
        routes.put("/v5/album/record/info", timeline::albumRecord);
        routes.put("/v5/analyst/gray", timeline::gray);
        routes.put("/v5/analyst/click", timeline::click);
        http.createContext("/v5/photo/upload", surprise::uploadPhoto);
        http.createContext("/qiniu/upload", surprise::qiniuUpload);
        http.createContext("/qiniu/files/", surprise::serveFile);
        routes.put("/v5/chat/list", chat::list);
        routes.put("/v5/chat/send", chat::send);
        routes.put("/v5/chat/media/upload", chat::uploadMedia);
        routes.put("/v5/chat/read", chat::read);
        routes.put("/v5/push/poll", chat::poll);
        routes.put("/v5/push/send", chat::pushSend);
        http.createContext("/chat/media/", chat::serveMedia);
        ChatPhotoEndpoints chatPhotos = new ChatPhotoEndpoints(chat, this::getBaseUrl);
        http.createContext("/v1/chat/photo/upload", chatPhotos::upload);
        http.createContext("/chatphoto/", chatPhotos::serve);
        ShareEndpoints shares = new ShareEndpoints(backend);
        routes.put("/v1/share/photo", shares::sharePhoto);
        http.createContext("/v1/share/image", shares::shareImage);
        routes.put("/v5/bbs/my/msg", lifeMessages::list);
        routes.put("/v5/bbs/msg/delete", lifeMessages::delete);
        routes.put("/v5/bbs/tab/list", life::tabList);
        routes.put("/v5/bbs/home", life::home);
        routes.put("/v5/bbs/feed/publish", life::publish);
        routes.put("/v5/bbs/feed/list", life::feedList);
        routes.put("/v5/bbs/hot/list", life::hotList);
        routes.put("/v5/bbs/feed/pub_list", life::myPublished);
        routes.put("/v5/bbs/mark/list", life::myMarked);
        routes.put("/v5/bbs/feed/tell_list", life::toldList);
        routes.put("/v5/bbs/feed/detail", life::detail);
        routes.put("/v5/bbs/stat/feed_read", life::feedRead);
        routes.put("/v5/bbs/action", life::action);
        routes.put("/v5/bbs/admin/action", life::adminAction);
        routes.put("/v5/bbs/comment/publish", life::publishComment);
        routes.put("/v5/bbs/comment/reply", life::publishReply);
        routes.put("/v5/bbs/comment/list", life::commentList);
        routes.put("/v5/bbs/comment/hot", life::hotComments);
        routes.put("/v5/bbs/reply/list", life::replyList);
        routes.put("/v5/bbs/report/post", lifeReports::report);
        groups.route(routes);
        // games
        GamePlayEndpoints gamePlay = new GamePlayEndpoints(backend);
        routes.put("/v5/game/tree/signin", gamePlay::signIn);
        routes.put("/v5/game/ad/video/config", gamePlay::adVideoConfig);
        routes.put("/v5/game/tree/info", gamePlay::info);
        routes.put("/v5/game/tree/compensate", gamePlay::compensate);
        routes.put("/v5/game/tree/magichouse/list", gamePlay::magicHouseList);
        routes.put("/v5/game/tree/video/info", gamePlay::videoInfo);
        http.createContext("/game/", gamePlay::serve);
        // anniversaries, themes, shop
        routes.put("/v5/anniversary/bg/modify", anniversaries::modifyBackground);
        ThemeEndpoints themes = new ThemeEndpoints(backend, this::getBaseUrl);
        routes.put("/v5/theme/list", themes::list);
        http.createContext("/v5/theme/package/", themes::servePackage);
        routes.put("/v5/shop/detail", shop::detail);
        routes.put("/v5/shop/buy", shop::buy);
        routes.put("/v5/shop/order/delete", shop::delete);
        routes.put("/v5/shop/getmailstatus", shop::mailStatus);
        routes.put("/v5/pay/alipay/sign", shop::alipaySign);
        routes.put("/v5/pay/order/query", shop::queryPayment);
        http.createContext("/v5/shop/goods/", shop::servePhoto);
        http.createContext("/v5/shop/sizeguide", shop::serveSizeGuide);
        // misc
        MiscEndpoints misc = new MiscEndpoints(backend, this::getBaseUrl);
        routes.put("/v1/location/name", misc::locationName);
        routes.put("/v5/cover/couplet", misc::couplet);
        http.createContext("/web/couplet/", misc::serveCouplet);
        routes.put("/v1/qq/cooperation/vip/reward", misc::qqVipReward);
        routes.put("/v5/welove/migration/showstate", misc::migrationState);
        routes.put("/v5/welove/migration/progress", misc::migrationProgress);
        // albums
        AlbumEndpoints albums = new AlbumEndpoints(backend, surprise);
        routes.put("/v5/album/list", albums::list);
        routes.put("/v5/album/create", albums::create);
        routes.put("/v5/album/delete", albums::delete);
        routes.put("/v5/album/desc", albums::describe);
        routes.put("/v5/album/photo/move", albums::move);
        routes.put("/v5/album/photo/delete", albums::deletePhotos);
        // shop2
        routes.put("/v5/shop/goods/detail", shop::goodsDetail);
        http.createContext("/v5/shop/goods/detail", this::handle);
        routes.put("/v5/shop/address/list", shop::addressList);
        routes.put("/v5/shop/address/add", shop::addressAdd);
        routes.put("/v5/shop/address/delete", shop::addressDelete);
        routes.put("/v5/shop/order/postage", shop::postage);
        routes.put("/v5/shop/order/buy", shop::orderBuy);
        routes.put("/v5/pay/weixin/sign", shop::weixinSign);
        http.createContext("/v5/shop/page/", shop::servePage);
        // web pages
        http.createContext("/web/page/", new WebEndpoints()::serve);
        WishEndpoints wishes = new WishEndpoints(backend, this::getBaseUrl);
        routes.put("/v1/wish/list", wishes::list);
        wishes.setPhotoUrls(surprise::photoUrl);
        wishes.setCircle(circle);
        routes.put("/v5/wish/add", wishes::addWithPhotoId);
        routes.put("/v5/ugc/get", wishes::get);
        routes.put("/v5/wish/reply/list", wishes::replies);
        routes.put("/v5/wish/delete", wishes::delete);
        routes.put("/v5/wish/realize", wishes::realize);
        routes.put("/v5/wish/reply/add", wishes::reply);
        http.createContext("/v1/wish/add", wishes::add);
        http.createContext("/wishphoto/", wishes::serve);
        routes.put("/v1/user/lover/phone/modify", loverPhones::modify);
        lifeV3 = new LifeV3Endpoints(backend, this::getBaseUrl);
        http.createContext("/v1/photo/res/upload", lifeV3::upload);
        http.createContext("/lifephoto/", lifeV3::servePhoto);
        routes.put("/v4/life/feed/publish", lifeV3::publish);
        routes.put("/v4/life/feed/list", lifeV3::list);
        routes.put("/v4/life/feed/like", lifeV3::like);
        routes.put("/v4/life/talent/rank", lifeV3::rank);
        routes.put("/v4/life/talent/user", lifeV3::talentUser);
        routes.put("/v4/life/subject/get", lifeV3::subject);
        routes.put("/v4/life/user/list", p -> lifeV3.userList(p, groups));
        routes.put("/v4/life/feed/get", lifeV3::get);
        routes.put("/v4/life/feed/tell", lifeV3::tell);
        routes.put("/v4/life/feed/delete", lifeV3::delete);
        routes.put("/v4/life/feed/report", lifeV3::report);
        routes.put("/v4/life/comment/list", lifeV3::comments);
        routes.put("/v4/life/comment/add", lifeV3::addComment);
        http.setExecutor(executor);
    }

    public BackendServer start() {
        http.start();
        return this;
    }

    /**
     * Starts the XMPP side (the app's push connection, see {@link XmppServer}) on 127.0.0.1 at the
     * port (0: any free port); its port is then {@code getXmpp().getPort()}.
     */
    public BackendServer startXmpp(int port) throws IOException {
        xmpp.start(port);
        return this;
    }

    /** The XMPP side: push(userId, kind, fields, text) sends a notice to a logged-in user. */
    public XmppServer getXmpp() {
        return xmpp;
    }

    public void stop() {
        xmpp.stop();
        http.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The base URL the app is pointed at, e.g. http://127.0.0.1:18080/ */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** The QQ love space endpoints (and the QQ couple data they know). */
    public QqSpaceEndpoints getQqSpace() {
        return qqSpace;
    }

    /** The shop endpoints (e.g. to ship an order). */
    public ShopEndpoints getShop() {
        return shop;
    }

    /** The home endpoints (e.g. to post a pop-up notice). */
    public HomeEndpoints getHome() {
        return home;
    }

    /** The accounts and spaces behind the endpoints. */
    public Backend getBackend() {
        return backend;
    }

    /** The password resets and platform binds behind their endpoints. */
    public AccountEndpoints getAccountEndpoints() {
        return accountEndpoints;
    }

    /** The partners' numbers the users saved for calling. */
    public LoverPhoneEndpoints getLoverPhones() {
        return loverPhones;
    }

    /** The push tokens and the APK download behind their endpoints. */
    public SideEndpoints getSideEndpoints() {
        return sideEndpoints;
    }

    /** The invitations by phone number behind their endpoints. */
    public PhoneInviteEndpoints getPhoneInvite() {
        return phoneInvite;
    }

    /** The cover's side pieces ("miss you", locations and weathers) behind their endpoints. */
    public CoverSideEndpoints getCoverSide() {
        return coverSide;
    }

    /** The love trace records behind their endpoint. */
    public SurpriseEndpoints getSurprise() {
        return surprise;
    }

    /** The couple alarm and the partners' sleep and wake-up check-ins. */
    public AlarmEndpoints getAlarms() {
        return alarms;
    }

    /** The couple's chat and the push channel behind their endpoints. */
    public ChatEndpoints getChat() {
        return chat;
    }

    /** The life board: its feeds, comments and replies. */
    public LifeEndpoints getLife() {
        return life;
    }

    /** The old life section's groups: posts, comments, reports and moderators. */
    public GroupEndpoints getGroups() {
        return groups;
    }

    public LifeMessageEndpoints getLifeMessages() {
        return lifeMessages;
    }

    public LoveTraceEndpoints getLoveTrace() {
        return loveTrace;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Function<Map<String, String>, Map<String, Object>> route = routes.get(exchange.getRequestURI().getPath());
            Map<String, Object> reply;
            int status;
            if (route == null) {
                status = 404;
                reply = Backend.error(404, "Not found: " + exchange.getRequestURI().getPath());
            } else {
                Map<String, String> params = new HashMap<>();
                parseForm(exchange.getRequestURI().getRawQuery(), params);
                parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
                status = 200;
                reply = route.apply(params);
            }
            byte[] body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        BackendServer server = new BackendServer(port).start();
        System.out.println("welove-server listening on " + server.getBaseUrl());
        int xmppPort = args.length > 1 ? Integer.parseInt(args[1]) : XmppServer.DEFAULT_PORT;
        server.startXmpp(xmppPort);
        System.out.println("welove-server XMPP on 127.0.0.1:" + server.getXmpp().getPort());
    }

    private TimelineEndpoints timeline;

    /** The timeline's feeds, comments, covers and love tasks (for the tests). */
    public TimelineEndpoints getTimeline() {
        return timeline;
    }

    private LifeV3Endpoints lifeV3;

    /** The life posts of the v3/v4 screens (/v4/life/...), for the tests. */
    public LifeV3Endpoints getLifeV3() {
        return lifeV3;
    }

    private CircleEndpoints circle;

    /** The partners' push-likes and bubbles (for the tests). */
    public CircleEndpoints getCircle() {
        return circle;
    }
}
