package com.talvotro.welove.views.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvotro.welove.BackendTest;
import com.talvotro.welove.games.GamePages;
import com.talvotro.welove.session.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The X5 web page screen on a page of the backend stand-in, its X5 web view rendered by Android's. */
@RunWith(RobolectricTestRunner.class)
public class TbsWebviewJobsTest extends BackendTest {

    private ActivityController<TBSWebviewActivity> controller;
    private WebView web;

    private TBSWebviewActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TBSWebviewActivity.class)
                .putExtra(TBSWebviewActivity.WEB_URL, server.getBaseUrl() + "web/page/app")
                .putExtra(TBSWebviewActivity.WEB_TYPE, TBSWebviewActivity.WEB_TYPE_WHITE_TOOBAR);
        controller = Robolectric.buildActivity(TBSWebviewActivity.class, intent).setup();
        web = (WebView) controller.get().getWebView().getChildAt(0);
        return controller.get();
    }

    /** Makes the page's bridge call and waits for the app's answer to it. */
    private JsonObject answer(String call) throws Exception {
        String before = shadowOf(web).getLastEvaluatedJavascript();
        GamePages.call(web, call);
        waitUntil(() -> shadowOf(web).getLastEvaluatedJavascript() != before);
        return JsonParser.parseString(GamePages.lastAnswer(web)).getAsJsonObject();
    }

    /** The page gets the token on load and the version; the tree's video finds no ad (TT: no fill), so no reward; close. */
    @Test
    public void pageIsAnsweredOverTheBridge() throws Exception {
        loggedIn("tbs@web.example", "Tbs");
        TBSWebviewActivity page = open();
        assertEquals(UserSession.getInstance().getAccessToken(),
                answer(GamePages.onLoadCall(web)).getAsJsonObject("dataJson").get("token").getAsString());
        assertEquals("1.0", answer("{\"methodName\":\"getAppVersion\",\"context\":\"v\"}").getAsJsonObject("dataJson").get("appVersion").getAsString());

        String before = shadowOf(web).getLastEvaluatedJavascript();
        GamePages.call(web, "{\"methodName\":\"playTreeAd\",\"paramsJson\":{\"adPlace\":\"1\",\"rewardCode\":\"water\"},\"context\":\"ad\"}");
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        assertEquals(before, shadowOf(web).getLastEvaluatedJavascript());

        GamePages.call(web, "{\"methodName\":\"closeWebview\"}");
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
    }

    /** The page follows a link to another site; that site asks for the token and a screen jump and gets neither. */
    @Test
    public void aPageOnAnotherSiteGetsNoTokenNorJumps() throws Exception {
        loggedIn("tbs4@web.example", "Tbs");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        TBSWebviewActivity page = open();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/page");
        assertEquals("http://other.example/page", shadowOf(web).getLastLoadedUrl());

        GamePages.call(web, "{\"methodName\":\"getToken\",\"context\":\"t\"}");
        GamePages.call(web, "{\"methodName\":\"jumpToPage\",\"paramsJson\":{\"activityName\":\""
                + com.talvotro.welove.settings.AboutActivity.class.getName() + "\"},\"context\":\"j\"}");
        ShadowLooper.idleMainLooper();
        assertNull(GamePages.lastAnswer(web));
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    /** A page shared to QQ, which the user cancels there: back on the page, it hears -1 for platform 4. */
    @Test
    public void shareOutcomeReachesThePage() throws Exception {
        loggedIn("tbs2@web.example", "Tbs");
        open();
        GamePages.call(web, "{\"methodName\":\"shareWebPage\",\"paramsJson\":{\"title\":\"T\",\"webPageUrl\":\"http://x\"},\"context\":\"s\"}");
        ShadowLooper.idleMainLooper();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(choice).clickOnItem(3);
        ShadowLooper.idleMainLooper();
        controller.pause().resume();
        JsonObject heard = JsonParser.parseString(GamePages.lastAnswer(web)).getAsJsonObject();
        assertEquals(-1, heard.get("result").getAsInt());
        assertEquals("s", heard.get("context").getAsString());
        assertEquals(4, heard.getAsJsonObject("dataJson").get("sharePlatform").getAsInt());
    }

    /** The page's buyGoods signs a payment of the goods, which Alipay leaves unpaid (-1); goods the shop doesn't know are refused (-3). */
    @Test
    public void buyGoodsEndsInThePaymentsAnswer() throws Exception {
        loggedIn("tbs3@web.example", "Tbs");
        open();
        JsonObject unpaid = answer("{\"methodName\":\"buyGoods\",\"paramsJson\":{\"goodsId\":1,\"platform\":0},\"context\":\"b\"}");
        assertEquals(-1, unpaid.get("result").getAsInt());
        assertEquals("b", unpaid.get("context").getAsString());
        assertEquals(0, unpaid.getAsJsonObject("dataJson").get("platform").getAsInt());
        JsonObject refused = answer("{\"methodName\":\"buyGoods\",\"paramsJson\":{\"goodsId\":99,\"platform\":0},\"context\":\"b\"}");
        assertEquals(-3, refused.get("result").getAsInt());
        assertEquals(0, refused.getAsJsonObject("dataJson").get("platform").getAsInt());
    }
}
