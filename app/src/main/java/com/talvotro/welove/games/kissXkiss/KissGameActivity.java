package com.talvotro.welove.games.kissXkiss;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.google.gson.JsonParseException;
import com.talvotro.welove.R;
import com.talvotro.welove.api.ApiRequest;
import com.talvotro.welove.config.ApiConfigHolder;
import com.talvotro.welove.model.receive.SimpleReceive;
import com.talvotro.welove.model.send.game.ball.GameBallScoreSend;
import com.talvotro.welove.net.NetworkRequester;
import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.games.common.Cocos2dxGameBaseActivity;

/**
 * The kiss game: its page of the game server is played in the web view; when a round ends the page
 * reports the score over the bridge (talvotro.submitScore(mode, score)), the score goes to
 * /v5/game/ball/score (game 2, kiss) and, once the server has it, the kiss ranking of that mode is
 * shown (KissGameRankActivity).
 */
public class KissGameActivity extends Cocos2dxGameBaseActivity {

    /** The kiss game's id among the ball games (1 punch, 2 kiss). */
    public static final int GAME_ID_KISS = 2;
    /** Where a game score is reported. */
    public static final String PATH_BALL_SCORE = "/v5/game/ball/score";

    /** Opens the kiss game. */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, KissGameActivity.class);
        intent.putExtra(TITLE, activity.getString(R.string.game_kiss_title));
        intent.putExtra(WEB_TYPE, 3);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page is loaded here, after the bridge (createBridge), so that the page finds it on its first load.
        String url = ApiConfigHolder.getInstance().getGameServerUrl() + "kiss";
        recordUrl(url);
        getWebView().loadUrl(url);
    }

    /** Sends the score of a finished round (mode 1 counts, 2 timed) and then shows the ranking. */
    void submitScore(final int mode, int score) {
        final GameBallScoreSend send = new GameBallScoreSend();
        send.setGameId(GAME_ID_KISS);
        send.setMode(mode);
        send.setScore(score);
        send.setAccessToken(UserSession.getInstance().getAccessToken());
        new Thread(() -> {
            String text = NetworkRequester.request(true, PATH_BALL_SCORE, send);
            SimpleReceive receive;
            try {
                receive = ApiRequest.gson().fromJson(text, SimpleReceive.class);
            } catch (JsonParseException e) {
                receive = null;
            }
            final SimpleReceive answer = receive;
            runOnUiThread(() -> {
                if (isFinishing()) {
                    return;
                }
                if (answer != null && answer.getResult() == BaseReceive.RESULT_OK) {
                    showRank(mode);
                } else {
                    String message = answer != null && answer.getErrorMsg() != null
                            ? answer.getErrorMsg() : getString(R.string.game_kiss_score_failed);
                    Toast.makeText(KissGameActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            });
        }).start();
    }

    /** Opens the kiss ranking of the mode (no local avatar files are kept, so the share card has none). */
    void showRank(int mode) {
        Intent intent = new Intent(this, KissGameRankActivity.class);
        intent.putExtra("gameName", GAME_ID_KISS);
        intent.putExtra("gameType", mode);
        startActivity(intent);
    }

    /** A round's score sent through the games' call (paramsJson mode, score) goes the kiss way. */
    @Override
    protected void handleCall(String methodName, com.google.gson.JsonObject params, String context) {
        if ("submitScore".equals(methodName)) {
            submitScore(params.has("mode") ? params.get("mode").getAsInt() : 1, params.has("score") ? params.get("score").getAsInt() : 0);
        } else {
            super.handleCall(methodName, params, context);
        }
    }

    @Override
    protected Object createBridge() {
        return new KissBridge();
    }

    /** What the kiss page may call, beside the games' bridge calls. */
    public class KissBridge extends GameBridge {

        /** A round ended: mode 1 counts (score in points), 2 timed (score in milliseconds). */
        @JavascriptInterface
        public void submitScore(int mode, int score) {
            runOnUiThread(() -> KissGameActivity.this.submitScore(mode, score));
        }

        /** Shows the ranking of the mode without a new score. */
        @JavascriptInterface
        public void showRank(int mode) {
            runOnUiThread(() -> KissGameActivity.this.showRank(mode));
        }
    }
}
