package com.talvotro.welove.games.common;

import com.talvotro.welove.games.common.bridgemodel.PageBridge;
import android.os.Bundle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.Gson;
import com.talvotro.welove.api.BaseSend;
import com.talvotro.welove.model.BridgeData;
import com.talvotro.welove.model.send.game.ball.GameBallScoreSend;
import com.talvotro.welove.model.send.game.tree.GameTreeCompensateSend;
import com.talvotro.welove.model.send.game.tree.GameTreeGetInfoSend;
import com.talvotro.welove.model.send.game.tree.GameTreeMagicHouseShoppingListSend;
import com.talvotro.welove.net.NetworkRequester;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.views.activity.CommonWebviewActivity;

import java.util.Map;
import java.util.UUID;

/**
 * The base of the games' screens (love tree, kiss, house, sugar, farm): the game, a page of the game
 * server, is played in the web view and talks to the app over the JS bridge "talvotro":
 * talvotro.call('{methodName, paramsJson, context}'); each call is answered to the page's
 * bridgeCallback('&lt;json&gt;') with the result (1 = OK, else the server's code), the method, the
 * page's context and the data. Methods: getToken, closeWebview, treeSignIn, getTreeInfo
 * (treeVersion, screenType, isManual), treeCompensate (date, forLover), getMagicHouseList,
 * submitScore (gameId, mode, score).
 */
public class Cocos2dxGameBaseActivity extends CommonWebviewActivity {

    public static final String BRIDGE_NAME = "talvotro";
    public static final String PATH_TREE_SIGN_IN = "/v5/game/tree/signin";
    public static final String PATH_TREE_INFO = "/v5/game/tree/info";
    public static final String PATH_TREE_COMPENSATE = "/v5/game/tree/compensate";
    public static final String PATH_MAGIC_HOUSE_LIST = "/v5/game/tree/magichouse/list";
    public static final String PATH_BALL_SCORE = "/v5/game/ball/score";

    /** A fresh id for one play of a game's video ad. */
    public static String generateVideoPlayId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The page is loaded after the bridge is in place, so that its first load finds it.
        String url = getIntent().getStringExtra(WEB_URL);
        getIntent().removeExtra(WEB_URL);
        super.onCreate(savedInstanceState);
        getWebView().addJavascriptInterface(createBridge(), BRIDGE_NAME);
        if (url != null) {
            getIntent().putExtra(WEB_URL, url);
            recordUrl(url);
            getWebView().loadUrl(url);
        }
    }

    /** The object the page reaches as "talvotro". */
    protected Object createBridge() {
        return new GameBridge();
    }

    /** Handles one call of the page on the main thread. */
    protected void handleCall(String methodName, JsonObject params, String context) {
        if ("getToken".equals(methodName)) {
            String token = UserSession.getInstance().getAccessToken();
            answer(1, methodName, context, new BridgeData.DataJson().with("token", token == null ? "" : token));
        } else if ("closeWebview".equals(methodName)) {
            finish();
        } else if ("treeSignIn".equals(methodName)) {
            request(PATH_TREE_SIGN_IN, new BaseSend(), methodName, context);
        } else if ("getTreeInfo".equals(methodName)) {
            GameTreeGetInfoSend send = new GameTreeGetInfoSend();
            send.setTreeVersion(intOf(params, "treeVersion"));
            send.setScreenType(intOf(params, "screenType"));
            send.setIsManual(intOf(params, "isManual"));
            request(PATH_TREE_INFO, send, methodName, context);
        } else if ("treeCompensate".equals(methodName)) {
            GameTreeCompensateSend send = new GameTreeCompensateSend();
            send.setDate(params.has("date") ? params.get("date").getAsString() : null);
            send.setForLover(intOf(params, "forLover"));
            request(PATH_TREE_COMPENSATE, send, methodName, context);
        } else if ("getMagicHouseList".equals(methodName)) {
            request(PATH_MAGIC_HOUSE_LIST, new GameTreeMagicHouseShoppingListSend(), methodName, context);
        } else if ("submitScore".equals(methodName)) {
            GameBallScoreSend send = new GameBallScoreSend();
            send.setGameId(intOf(params, "gameId"));
            send.setMode(intOf(params, "mode"));
            send.setScore(intOf(params, "score"));
            request(PATH_BALL_SCORE, send, methodName, context);
        }
    }

    /** A server answer came for a bridge call (on the main thread); the page has it already. */
    protected void onServerAnswer(String methodName, int result, JsonObject data) {
    }

    /** Sends the request with the user's token and answers the page with the server's reply. */
    private void request(String path, BaseSend send, String methodName, String context) {
        send.setAccessToken(UserSession.getInstance().getAccessToken());
        new Thread(() -> {
            String text = NetworkRequester.request(true, path, send);
            JsonObject reply;
            try {
                JsonElement element = JsonParser.parseString(text);
                reply = element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                reply = new JsonObject();
            }
            final JsonObject data = reply;
            final int result = data.has("result") ? data.get("result").getAsInt() : 0;
            runOnUiThread(() -> {
                if (isFinishing()) {
                    return;
                }
                BridgeData.DataJson json = new BridgeData.DataJson();
                for (Map.Entry<String, JsonElement> entry : data.entrySet()) {
                    if (!"result".equals(entry.getKey())) {
                        json.put(entry.getKey(), entry.getValue());
                    }
                }
                answer(result, methodName, context, json);
                onServerAnswer(methodName, result, data);
            });
        }).start();
    }

    /** Answers the page: bridgeCallback('&lt;json&gt;'). */
    protected void answer(int result, String methodName, String context, BridgeData.DataJson data) {
        String json = new Gson().toJson(new BridgeData(result, methodName, context, data));
        getWebView().evaluateJavascript("bridgeCallback('" + json.replace("\\", "\\\\").replace("'", "\\'") + "')", null);
    }

    private static int intOf(JsonObject params, String name) {
        try {
            return params.has(name) ? params.get(name).getAsInt() : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** What the page reaches as "talvotro". */
    public class GameBridge extends PageBridge {

        public GameBridge() {
            super(Cocos2dxGameBaseActivity.this, Cocos2dxGameBaseActivity.this::handleCall);
        }
    }
}
