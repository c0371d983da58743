package com.talvotro.welove.views.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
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

import java.util.Map;

/**
 * The app's common web page (android.webkit twin of TBSWebviewActivity): shows WEB_URL under a
 * title bar (TITLE, else the page's title) and answers the page's JS bridge "talvotro" as
 * TBSWebviewActivity does: talvotro.call('{methodName, paramsJson, context}') is answered to
 * bridgeCallback('&lt;json&gt;') with {result, methodName, context, dataJson}. Methods: getToken,
 * getAppVersion, closeWebview, goMarket (packageName), jumpToPage (activityName, params),
 * toOldLoveTree, playTreeAd (adPlace, rewardCode), shareWebPage (title, tencentDesc, webPageUrl,
 * imageUrl); other calls are not answered. WEB_TYPE tells what kind of page the caller opens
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
        webView.setWebViewClient(new WebViewClient());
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
    }

    /** The object the page reaches as "talvotro". */
    protected Object createBridge() {
        return new WebBridge();
    }

    /** Handles one call of the page on the main thread. */
    protected void handleCall(String methodName, JsonObject params, String context) {
        if ("getToken".equals(methodName)) {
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
        } else if ("jumpToPage".equals(methodName)) {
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

    private static String stringOf(JsonObject params, String name) {
        JsonElement value = params.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** What the page reaches as "talvotro". */
    public class WebBridge {

        @JavascriptInterface
        public void call(String jsonString) {
            JsonObject call;
            try {
                call = JsonParser.parseString(jsonString).getAsJsonObject();
            } catch (RuntimeException e) {
                return;
            }
            String methodName = call.has("methodName") ? call.get("methodName").getAsString() : "";
            String context = call.has("context") ? call.get("context").getAsString() : "";
            JsonElement p = call.get("paramsJson");
            JsonObject params;
            try {
                params = p == null || p.isJsonNull() ? new JsonObject()
                        : p.isJsonObject() ? p.getAsJsonObject() : JsonParser.parseString(p.getAsString()).getAsJsonObject();
            } catch (RuntimeException e) {
                params = new JsonObject();
            }
            final JsonObject callParams = params;
            runOnUiThread(() -> handleCall(methodName, callParams, context));
        }
    }
}
