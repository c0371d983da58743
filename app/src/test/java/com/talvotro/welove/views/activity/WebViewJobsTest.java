/*
 * Drives the app's web-view screens in Robolectric against pages served by the shared test server,
 * checking the JavaScript bridge, link handling, the mall's URL record and payment answers. Each
 * test opens a screen with open(), which points its WEB_URL extra at a page under web/page/ on the
 * server. It then feeds bridge calls through GamePages.call and reads what the app evaluated back
 * into the page. answer() pairs a call with its reply by waiting for the last evaluated script to
 * change, so it only suits calls the app does answer. Tests that check the token call loggedIn
 * first.
 */
package com.talvotro.welove.views.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvotro.welove.BackendTest;
import com.talvotro.welove.anni.AnniversaryActivity;
import com.talvotro.welove.games.GamePages;
import com.talvotro.welove.games.common.Cocos2dxGameBaseActivity;
import com.talvotro.welove.games.tree.TreeActivity;
import com.talvotro.welove.model.send.game.tree.GameTreeGetInfoSend;
import com.talvotro.welove.net.NetworkRequester;
import com.talvotro.welove.session.UserSession;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's web views on pages of the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WebViewJobsTest extends BackendTest {

    /**
     * The same WEB_URL extra key from CommonWebviewActivity is passed to every screen type,
     * including the love-space and mall screens. setup() takes the activity through create, start
     * and resume, so the page is loaded before the test makes any call.
     */
    private static ActivityController<? extends Activity> open(Class<? extends Activity> type, String page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra(CommonWebviewActivity.WEB_URL, server.getBaseUrl() + "web/page/" + page);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Makes the page's bridge call and waits for the app's answer to it. */
    private static JsonObject answer(WebView web, String call) throws Exception {
        // The last evaluated script is captured before the call so the wait below can tell a new
        // answer from an earlier one. The comparison is by reference (!=), so a new answer counts
        // even if its text equals the old one.
        String before = shadowOf(web).getLastEvaluatedJavascript();
        GamePages.call(web, call);
        waitUntil(() -> shadowOf(web).getLastEvaluatedJavascript() != before);
        // The reply is unescaped before parsing: first each backslash-quote becomes a plain quote,
        // then each doubled backslash becomes one, so it\'s reads as it's and \\ as \.
        return JsonParser.parseString(GamePages.lastAnswer(web).replace("\\'", "'").replace("\\\\", "\\")).getAsJsonObject();
    }

    /** The page opens, gets the token on load and the version, opens a screen, finds no store, closes. */
    @Test
    public void pageIsAnsweredOverTheBridge() throws Exception {
        // A signed-in session is needed before opening, since the load answer is compared with
        // UserSession's access token.
        loggedIn("web@web.example", "Web");
        CommonWebviewActivity page = (CommonWebviewActivity) open(CommonWebviewActivity.class, "app").get();
        WebView web = page.getWebView();
        // onLoadCall builds the call the page makes when it loads; its answer carries the session
        // token under dataJson.token.
        assertEquals(UserSession.getInstance().getAccessToken(),
                answer(web, GamePages.onLoadCall(web)).getAsJsonObject("dataJson").get("token").getAsString());
        assertEquals("1.0", answer(web, "{\"methodName\":\"getAppVersion\",\"context\":\"v\"}").getAsJsonObject("dataJson").get("appVersion").getAsString());

        // jumpToPage names the screen by its full class name; params is a JSON string nested
        // inside the call's JSON, hence the escaped quotes, and its from value 2 must arrive as an
        // int extra on the started intent.
        GamePages.call(web, "{\"methodName\":\"jumpToPage\",\"paramsJson\":{\"activityName\":\"" + AnniversaryActivity.class.getName() + "\",\"params\":\"{\\\"from\\\":2}\"}}");
        // Idling the main looper runs any work the call queued on the main thread before the
        // started activity is looked up.
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(AnniversaryActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getIntExtra("from", 0));
        // The test device has no app store, so goMarket must end in the toast checked below rather
        // than in a started activity.
        GamePages.call(web, "{\"methodName\":\"goMarket\",\"paramsJson\":{\"packageName\":\"com.talvotro.welove\"}}");
        ShadowLooper.idleMainLooper();
        assertEquals("No app store is installed.", ShadowToast.getTextOfLatestToast());
        GamePages.call(web, "{\"methodName\":\"closeWebview\"}");
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
    }

    /** Calls the bridge doesn't know, can't read, or screens the app doesn't have: no answer, nothing opens, the page stays. */
    @Test
    public void unknownCallsAreNotAnswered() throws Exception {
        // Logging in keeps this test from failing for lack of a session, so only the calls
        // themselves can explain a missing answer.
        loggedIn("odd@web.example", "Odd");
        CommonWebviewActivity page = (CommonWebviewActivity) open(CommonWebviewActivity.class, "app").get();
        WebView web = page.getWebView();
        // Three calls that must get nothing: an unknown method name, text that is not JSON, and a
        // jump to a class the app does not have. They are sent together and the looper idled once,
        // so the checks cover all three.
        GamePages.call(web, "{\"methodName\":\"makeCoffee\",\"context\":\"c\"}");
        GamePages.call(web, "not json");
        GamePages.call(web, "{\"methodName\":\"jumpToPage\",\"paramsJson\":{\"activityName\":\"com.talvotro.welove.NoSuchActivity\"}}");
        ShadowLooper.idleMainLooper();
        // A null last answer means none of the three calls got a reply.
        assertNull(GamePages.lastAnswer(web));
        assertNull(shadowOf(page).getNextStartedActivity());
        assertFalse(page.isFinishing());
    }

    /** The page's tree button signs the user in to the tree on the server and opens the tree. */
    @Test
    public void treeButtonSignsInAndOpensTheTree() throws Exception {
        loggedIn("tree@web.example", "Tree");
        // A second user is registered to be the partner; user_id is read through Number because
        // the parsed JSON may hold it as any numeric type.
        long partner = ((Number) registerOnServer("leaf@web.example", "pw", "Leaf").get("user_id")).longValue();
        // The session is given the id of a space created on the server for the user and the
        // partner, so the tree call has a space to act on.
        UserSession.getInstance().setLoveSpaceId(server.getBackend().createSpace(UserSession.getInstance().getUserId(), partner));
        CommonWebviewActivity page = (CommonWebviewActivity) open(CommonWebviewActivity.class, "app").get();
        GamePages.call(page.getWebView(), "{\"methodName\":\"toOldLoveTree\"}");
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
        // The tree screen's intent is read from the application's shadow, not the page's, and the
        // page itself has finished by then.
        assertEquals(TreeActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        GameTreeGetInfoSend info = new GameTreeGetInfoSend();
        info.setAccessToken(UserSession.getInstance().getAccessToken());
        // Sign-in is checked by asking the server for tree info with the same token, repeating
        // until the reply shows signed_today as 1, since the sign-in request may still be running
        // after the screen has changed.
        waitUntil(() -> NetworkRequester.request(true, Cocos2dxGameBaseActivity.PATH_TREE_INFO, info).contains("\"signed_today\":1"));
    }

    /** No ad SDK has a reward video, and the QQ share is cancelled: the page hears both. */
    @Test
    public void pageHearsNoAdAndCancelledShare() throws Exception {
        loggedIn("share@web.example", "Share");
        ActivityController<? extends Activity> controller = open(CommonWebviewActivity.class, "app");
        WebView web = ((CommonWebviewActivity) controller.get()).getWebView();
        // With no ad SDK able to supply a video, the answer carries result 0 and echoes the
        // requested rewardCode.
        JsonObject ad = answer(web, "{\"methodName\":\"playTreeAd\",\"paramsJson\":{\"rewardCode\":\"water\"},\"context\":\"ad\"}");
        assertEquals(0, ad.get("result").getAsInt());
        assertEquals("water", ad.getAsJsonObject("dataJson").get("rewardCode").getAsString());

        GamePages.call(web, "{\"methodName\":\"shareWebPage\",\"paramsJson\":{\"title\":\"T\",\"webPageUrl\":\"http://x\"},\"context\":\"s\"}");
        ShadowLooper.idleMainLooper();
        // The pause and resume model leaving for the share target and coming back; the page's
        // answer is only read after the resume.
        controller.pause().resume();
        // This reply is parsed as it stands, without the unescaping that answer() applies.
        JsonObject shared = JsonParser.parseString(GamePages.lastAnswer(web)).getAsJsonObject();
        assertEquals("shareWebPage", shared.get("methodName").getAsString());
        // -1 is the result the page hears for the cancelled share.
        assertEquals(-1, shared.get("result").getAsInt());
    }

    /** A love-space page keeps http links inside; another app's link is handed over and the page closes. */
    @Test
    public void loveSpaceLinksStayOrLeave() {
        // No login is done here; the love-space screen is opened straight on its page.
        LovespaceWebviewActivity page = (LovespaceWebviewActivity) open(LovespaceWebviewActivity.class, "lovespace").get();
        WebView web = page.getWebView();
        String events = server.getBaseUrl() + "web/page/app";
        // An http link on the server is kept in the same web view, so it becomes the last loaded
        // URL.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, events);
        assertEquals(events, shadowOf(web).getLastLoadedUrl());
        // A link with a non-http scheme is handed to the system as an intent carrying the link as
        // its data, and the page then finishes.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://dl/chat");
        assertEquals("weixin://dl/chat", shadowOf(page).getNextStartedActivity().getDataString());
        assertTrue(page.isFinishing());
    }

    /** The mall keeps its goods pages inside and records them; Alipay's H5 payment stays unpaid, so nothing more loads. */
    @Test
    public void mallRecordsPagesAndAlipayStaysUnpaid() throws Exception {
        UDouBaoWebviewActivity mall = (UDouBaoWebviewActivity) open(UDouBaoWebviewActivity.class, "mall").get();
        WebView web = mall.getWebView();
        String goods = server.getBaseUrl() + "web/page/goods/1";
        // Both URLs go through the mall's web view client: the goods page is loaded in place,
        // while the payment URL is not, which is why the goods page is still the last loaded URL
        // below.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, goods);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://mclient.alipay.com/h5pay?order=1");
        // The short sleep and idle let any work started by the payment URL finish before the
        // checks.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals(goods, shadowOf(web).getLastLoadedUrl());
        // Each URL the client sees is added to the urls string in the shop_url_recorder
        // preferences, newline-separated in the order seen: here the goods page, then the payment
        // URL.
        String recorded = mall.getSharedPreferences("shop_url_recorder", 0).getString("urls", "");
        assertEquals(goods + "\nhttps://mclient.alipay.com/h5pay?order=1", recorded);
    }

    /** The shop page's shopPay has the user choose how to pay; Alipay's stand-in answers unpaid and the page hears it. */
    @Test
    public void shopPayFromThePageHearsUnpaid() throws Exception {
        // loggedIn returns the access token, which the shop calls below use directly on the
        // server.
        String token = loggedIn("buyer@web.example", "Buyer");
        Map<String, String> p = new HashMap<>();
        p.put("access_token", token);
        p.put("name", "Cat"); p.put("phone", "13800000003"); p.put("district", "110105");
        p.put("prefix", "Beijing Beijing City Chaoyang"); p.put("address", "3 Rose Road");
        // An address is added on the server and its id put back into the same parameter map, which
        // is then reused to place the order.
        p.put("address_ids", String.valueOf(((Map<?, ?>) server.getShop().addressAdd(p).get("address")).get("address_id")));
        p.put("goods_id", "2"); p.put("num", "1"); p.put("goods_detail", "pattern-Hearts"); p.put("mail_company", "YTO");
        // Only the order's purchase_id reaches the page, as the orderId of the shopPay call.
        Object purchaseId = server.getShop().orderBuy(p).get("purchase_id");
        WebView web = ((CommonWebviewActivity) open(CommonWebviewActivity.class, "app").get()).getWebView();
        String before = shadowOf(web).getLastEvaluatedJavascript();
        GamePages.call(web, "{\"methodName\":\"shopPay\",\"paramsJson\":{\"orderId\":\"" + purchaseId + "\"},\"context\":\"pay\"}");
        // The payment choice may appear only after background work, so the test waits until an
        // AlertDialog is showing.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // Item 1 of the choice is picked; the answer then comes back with result -1, the call's
        // context and platform 0.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        waitUntil(() -> shadowOf(web).getLastEvaluatedJavascript() != before);
        JsonObject heard = JsonParser.parseString(GamePages.lastAnswer(web)).getAsJsonObject();
        assertEquals(-1, heard.get("result").getAsInt());
        assertEquals("pay", heard.get("context").getAsString());
        assertEquals(0, heard.getAsJsonObject("dataJson").get("platform").getAsInt());
    }
}
