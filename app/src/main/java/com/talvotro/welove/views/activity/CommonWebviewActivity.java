package com.talvotro.welove.views.activity;

import com.talvotro.welove.games.common.bridgemodel.PageBridge;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvotro.welove.R;
import com.talvotro.welove.api.BaseSend;
import com.talvotro.welove.games.tree.TreeActivity;
import com.talvotro.welove.model.BridgeData;
import com.talvotro.welove.net.NetworkRequester;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.shareV2.ShareManager;
import com.talvotro.welove.shareV2.WeloveShareResultManager;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.alipay.AliOrderGenerator;
import com.talvotro.welove.api.ApiRequest;
import com.talvotro.welove.api.ApiRequestListener;
import com.talvotro.welove.dialog.SimplePayDialog;
import com.talvotro.welove.http.HttpError;
import com.talvotro.welove.http.HttpManager;
import com.talvotro.welove.model.receive.pay.PayOrderQueryReceive;
import com.talvotro.welove.model.receive.pay.PayOrderSignReceive;
import com.talvotro.welove.model.receive.pay.weixin.WeixinPayOrderSignReceive;
import com.talvotro.welove.model.send.pay.PayOrderSignSend;
import com.talvotro.welove.model.send.pay.weixin.WXPayOrderSignSend;
import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.preference.AppSettings;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The app's common web page (android.webkit twin of TBSWebviewActivity): shows WEB_URL under a
 * title bar (TITLE, else the page's title) and answers the page's JS bridge "talvotro" as
 * TBSWebviewActivity does: talvotro.call('{methodName, paramsJson, context}') is answered to
 * bridgeCallback('&lt;json&gt;') with {result, methodName, context, dataJson}. Methods: getToken,
 * getAppVersion, closeWebview, goMarket (packageName), jumpToPage (activityName, params),
 * toOldLoveTree, playTreeAd (adPlace, rewardCode), shareWebPage (title, tencentDesc, webPageUrl,
 * imageUrl), shopPay (orderId, platform) and buyGoods (goodsId, platform): paid as TBSWebviewActivity
 * pays (see pay); other calls are not answered. WEB_TYPE tells what kind of page the caller opens
 * (3: a game page).
 */
public class CommonWebviewActivity extends Activity {

    public static final String WEB_URL = "WEB_URL";
    public static final String WEB_TYPE = "WEB_TYPE";
    public static final String TITLE = "TITLE";
    public static final String BRIDGE = "talvotro";
    /** The request code of the page's shares, under which the share's outcome is kept. */
    public static final int SHARE_REQUEST_CODE = 17;

    private WebView webView;
    private Toolbar toolbar;
    private String currentUrl;
    /** The page's context of its last share, answered once the share's outcome is known. */
    private String shareContext;
    /** The pages opened in this screen, newest last (back goes to the one before). */
    private final java.util.ArrayList<String> history = new java.util.ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_webview_layout);

        String title = getIntent().getStringExtra(TITLE);
        toolbar = findViewById(R.id.common_webview_toolbar);
        toolbar.setTitle(title != null ? title : getString(R.string.app_name));
        findViewById(R.id.common_webview_back).setOnClickListener(v -> finish());

        webView = findViewById(R.id.common_webview);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, android.webkit.WebResourceRequest request) {
                // Only the pages themselves: a frame or a redirect would be loaded again by back.
                if (request.isForMainFrame() && !request.isRedirect()) {
                    recordUrl(request.getUrl().toString());
                }
                return false;
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(createBridge(), BRIDGE);
        String url = getIntent().getStringExtra(WEB_URL);
        if (url != null) {
            recordUrl(url);
            webView.loadUrl(url);
        }
    }

    public WebView getWebView() {
        return webView;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }

    /** Notes a page opened in this screen. */
    protected void recordUrl(String url) {
        history.add(url);
        currentUrl = url;
    }

    /** Back goes to the page before, and closes the screen from the first one. */
    @Override
    public void onBackPressed() {
        if (history.size() > 1) {
            history.remove(history.size() - 1);
            currentUrl = history.get(history.size() - 1);
            webView.loadUrl(currentUrl);
        } else {
            super.onBackPressed();
        }
    }

    /** The page hears how its share went, once the user is back (1 done, -1 cancelled, -2 failed). */
    @Override
    protected void onResume() {
        super.onResume();
        WeloveShareResultManager.ShareResult shareResult = WeloveShareResultManager.getInstance().getShareResult("qq", SHARE_REQUEST_CODE);
        if (shareResult != null && shareContext != null) {
            int result = shareResult.getResult() == WeloveShareResultManager.RESULT_SUCCEED ? 1
                    : shareResult.getResult() == WeloveShareResultManager.RESULT_CANCELLED ? -1 : -2;
            answer(result, "shareWebPage", shareContext, new BridgeData.DataJson().with("sharePlatform", 4));
            shareContext = null;
        }
        for (String methodName : new String[] {"shopPay", "buyGoods"}) {
            String wxpayResult = AppSettings.getInstance().getPayResult(payResultSlot(methodName), "WXPAY_RESULT");
            if (wxpayResult != null) {
                handlePayResult(wxpayResult, methodName, "WXPAY_RESULT", null);
            }
        }
    }

    /** The object the page reaches as "talvotro". */
    protected Object createBridge() {
        return new PageBridge(this, this::handleCall);
    }

    /** Handles one call of the page on the main thread. */
    protected void handleCall(String methodName, JsonObject params, String context) {
        if ("getToken".equals(methodName) && isOpenerPage()) {
            String token = UserSession.getInstance().getAccessToken();
            answer(1, methodName, context, new BridgeData.DataJson().with("token", token == null ? "" : token));
        } else if ("getAppVersion".equals(methodName)) {
            String version = "";
            try {
                version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (Exception e) {
                // no version known: the page gets an empty one
            }
            answer(1, methodName, context, new BridgeData.DataJson().with("appVersion", version));
        } else if ("closeWebview".equals(methodName)) {
            finish();
        } else if ("goMarket".equals(methodName)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + stringOf(params, "packageName")));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                ResourceUtil.showMsg(R.string.str_settings_no_store);
            }
        } else if ("jumpToPage".equals(methodName) && isOpenerPage()) {
            jumpToPage(params);
        } else if ("toOldLoveTree".equals(methodName)) {
            // Signs in to the tree for the day (isAppCall 0: from a page), then opens the tree.
            BaseSend send = new BaseSend();
            send.setAccessToken(UserSession.getInstance().getAccessToken());
            new Thread(() -> NetworkRequester.request(true, com.talvotro.welove.games.common.Cocos2dxGameBaseActivity.PATH_TREE_SIGN_IN, send)).start();
            finish();
            TreeActivity.launchActivity(this);
        } else if ("playTreeAd".equals(methodName)) {
            // No ad SDK has an ad to play here, so the page hears that the video was not played.
            answer(0, methodName, context, new BridgeData.DataJson().with("rewardCode", stringOf(params, "rewardCode")));
        } else if ("shareWebPage".equals(methodName)) {
            shareContext = context;
            ShareManager.getInstance().shareWebPageToQq(this, stringOf(params, "title"), stringOf(params, "tencentDesc"),
                    stringOf(params, "webPageUrl"), stringOf(params, "imageUrl"), getString(R.string.app_name), SHARE_REQUEST_CODE);
        } else if ("shopPay".equals(methodName) || "buyGoods".equals(methodName)) {
            pay(methodName, params, context);
        }
    }

    /**
     * shopPay (orderId: the shop order's purchase id) and buyGoods (goodsId) on the page's platform
     * (1 WeChat Pay, 0 Alipay; without one the user chooses it in SimplePayDialog). The page hears the
     * outcome as TBSWebviewActivity tells it: result 1 paid, -1 not completed (6001), -2 failed (4000),
     * -3 otherwise, with errorMessage, and dataJson {platform, orderId | goodId}.
     */
    private void pay(String methodName, JsonObject params, String context) {
        String id = "shopPay".equals(methodName) ? stringOf(params, "orderId") : stringOf(params, "goodsId");
        if (params.has("platform")) {
            payOn(params.get("platform").getAsInt(), id, methodName, context);
            return;
        }
        SimplePayDialog choice = new SimplePayDialog();
        choice.setPayPlatformListener((platform, cookie) ->
                payOn(platform == SimplePayDialog.PLATFORM_WEIXIN ? 1 : 0, id, methodName, context));
        choice.show(getFragmentManager());
    }

    private void payOn(int platform, String id, String methodName, String context) {
        if (platform == 1 && "shopPay".equals(methodName) && !isWeixinInstalled()) {
            ResourceUtil.showMsg(R.string.str_wechat_not_installed);
            return;
        }
        BaseSend send;
        if (platform == 1) {
            WXPayOrderSignSend wx = new WXPayOrderSignSend();
            wx.setPurchaseId("shopPay".equals(methodName) ? id : null);
            wx.setGoodsId("buyGoods".equals(methodName) ? parseInt(id) : 0);
            send = wx;
        } else {
            PayOrderSignSend ali = new PayOrderSignSend();
            ali.setPurchaseId("shopPay".equals(methodName) ? id : null);
            ali.setGoodsId("buyGoods".equals(methodName) ? parseInt(id) : 0);
            ali.setClientContext(context);
            send = ali;
        }
        HttpManager.getInstance(this).request(send, platform == 1 ? WeixinPayOrderSignReceive.class : PayOrderSignReceive.class,
                new HttpManager.HttpCallback() {
                    @Override
                    public void onHttpRequestSuccess(BaseReceive receive) {
                        if (platform == 1) {
                            WeixinPayOrderSignReceive sign = (WeixinPayOrderSignReceive) receive;
                            PayReq request = new PayReq();
                            request.appId = "YOUR_WEIXIN_APP_ID";
                            request.partnerId = sign.getPartnerid();
                            request.prepayId = sign.getPrepayid();
                            request.nonceStr = sign.getNoncestr();
                            request.timeStamp = String.valueOf(sign.getTimestamp());
                            request.packageValue = sign.getSignPackage();
                            request.sign = sign.getSign();
                            request.extData = "result={order_id=\"" + sign.getOrderId() + "\"&context=\"" + payResultSlot(methodName)
                                    + "\"&subject=\"" + context + "\"}";
                            WXAPIFactory.createWXAPI(CommonWebviewActivity.this, "YOUR_WEIXIN_APP_ID").sendReq(request);
                        } else {
                            String orderInfo = ((PayOrderSignReceive) receive).getOrderInfo();
                            new Thread(() -> {
                                String result = new PayTask(CommonWebviewActivity.this).pay(orderInfo, true);
                                AppSettings.getInstance().setPayResult(payResultSlot(methodName), result, "ALIPAY_RESULT");
                                runOnUiThread(() -> handlePayResult(result, methodName, "ALIPAY_RESULT", context));
                            }).start();
                        }
                    }

                    @Override
                    public void onHttpRequestFailed(HttpError error) {
                        sendPayResult(id, methodName, 1, ResourceUtil.getStr(R.string.game_house_pay_error_network_unavailable), platform, context);
                    }
                });
    }

    /** The pay result slot of a call (7 shopPay, 8 buyGoods), where a WeChat Pay answer is kept. */
    private static int payResultSlot(String methodName) {
        return "shopPay".equals(methodName) ? 7 : 8;
    }

    private static int parseInt(String number) {
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private boolean isWeixinInstalled() {
        try {
            getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Tells the page a platform's answer; a paid answer counts once the server's order query says paid. */
    private void handlePayResult(String result, String methodName, String platformType, String context) {
        AppSettings.getInstance().clearPayResult(payResultSlot(methodName), platformType);
        int resultStatus = AliOrderGenerator.parseResultStatus(result);
        String outTradeNo = AliOrderGenerator.parseValueFromPayResult(result, "out_trade_no");
        String orderId = outTradeNo == null ? "-1" : outTradeNo;
        String contextStr = platformType.equals("ALIPAY_RESULT") ? context : AliOrderGenerator.parseValueFromPayResult(result, "subject");
        int platform = platformType.equals("ALIPAY_RESULT") ? 0 : 1;
        if (resultStatus != 9000) {
            sendPayResult(orderId, methodName, resultStatus, AliOrderGenerator.parseMemo(result), platform, contextStr);
            return;
        }
        ApiRequest query = new ApiRequest();
        query.setListener(new ApiRequestListener() {
            @Override
            public void onRequestSucceed(BaseReceive receive, int httpErrorCode, Object cookie) {
                if (((PayOrderQueryReceive) receive).getStatus() == 2) {
                    sendPayResult(orderId, methodName, 9000, null, platform, contextStr);
                } else {
                    sendPayResult(orderId, methodName, 69, ResourceUtil.getStr(R.string.order_increase_later), platform, contextStr);
                }
            }

            @Override
            public void onRequestFailed(BaseReceive receive, int httpErrorCode, Object cookie) {
                sendPayResult(orderId, methodName, 69, ResourceUtil.getStr(R.string.order_increase_later), platform, contextStr);
            }

            @Override
            public void onNetworkUnavailable(int errorType, int errorCode, Object cookie) {
                sendPayResult(orderId, methodName, 69, ResourceUtil.getStr(R.string.order_increase_later), platform, contextStr);
            }
        });
        query.queryPayOrder(parseInt(orderId));
    }

    /** bridgeCallback('{result, methodName, errorMessage, context, dataJson {platform, orderId | goodId}}'). */
    private void sendPayResult(String orderId, String methodName, int resultStatus, String errorMessage, int payPlatformId, String context) {
        int result = resultStatus == 9000 ? 1 : resultStatus == 6001 ? -1 : resultStatus == 4000 ? -2 : -3;
        try {
            JSONObject jb = new JSONObject();
            jb.put("result", result);
            jb.put("methodName", methodName);
            if (result != 1) {
                jb.put("errorMessage", errorMessage == null ? "" : errorMessage);
            }
            if (context != null) {
                jb.put("context", context);
            }
            JSONObject dataJson = new JSONObject();
            dataJson.put("platform", payPlatformId);
            dataJson.put("shopPay".equals(methodName) ? "orderId" : "goodId", orderId);
            jb.put("dataJson", dataJson);
            webView.evaluateJavascript("bridgeCallback('" + jb.toString().replace("\\", "\\\\").replace("'", "\\'") + "')", null);
        } catch (JSONException e) {
            // no answer can be built: the page hears nothing
        }
    }

    /** Opens the screen activityName with the extras in params (text and whole numbers). */
    private void jumpToPage(JsonObject params) {
        try {
            Intent intent = new Intent(this, Class.forName(stringOf(params, "activityName")));
            JsonElement extras = params.get("params");
            if (extras != null && extras.isJsonPrimitive()) {
                extras = JsonParser.parseString(extras.getAsString());
            }
            if (extras != null && extras.isJsonObject()) {
                for (Map.Entry<String, JsonElement> extra : extras.getAsJsonObject().entrySet()) {
                    JsonElement value = extra.getValue();
                    if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber()) {
                        long number = value.getAsLong();
                        if (number == (int) number) {
                            intent.putExtra(extra.getKey(), (int) number);
                        } else {
                            intent.putExtra(extra.getKey(), number);
                        }
                    } else if (value.isJsonPrimitive()) {
                        intent.putExtra(extra.getKey(), value.getAsString());
                    }
                }
            }
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            // a screen this app does not have: nothing opens
        }
    }

    /** Answers the page: bridgeCallback('&lt;json&gt;'). */
    protected void answer(int result, String methodName, String context, BridgeData.DataJson data) {
        String json = new Gson().toJson(new BridgeData(result, methodName, context, data));
        webView.evaluateJavascript("bridgeCallback('" + json.replace("\\", "\\\\").replace("'", "\\'") + "')", null);
    }

    /** Whether the page shown now is on the same scheme and authority as the page this screen was opened with. */
    private boolean isOpenerPage() {
        return isSameSite(getIntent().getStringExtra(WEB_URL), webView.getUrl());
    }

    /** Whether current is on the same scheme (or its https upgrade) and authority as opener. */
    static boolean isSameSite(String opener, String current) {
        if (opener == null || current == null) {
            return false;
        }
        Uri a = Uri.parse(opener);
        Uri b = Uri.parse(current);
        return a.getScheme() != null && (a.getScheme().equals(b.getScheme())
                || "http".equals(a.getScheme()) && "https".equals(b.getScheme()))
                && java.util.Objects.equals(a.getAuthority(), b.getAuthority());
    }

    private static String stringOf(JsonObject params, String name) {
        JsonElement value = params.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
