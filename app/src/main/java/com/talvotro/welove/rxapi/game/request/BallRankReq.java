/*
 * Asks v5/game/ball/rank for a ranking. The caller sets the game and mode, and getObservable sends
 * them as game_id and mode when the request runs. The getters let code holding the request read
 * back what it asked for.
 */
package com.talvotro.welove.rxapi.game.request;

import android.content.Context;

import com.talvotro.welove.rxapi.game.GameApiService;
import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/**
 * Asks for a ball game's ranking (answer: BallRankResult): game 1 punch, 2 kiss; mode 1 counts,
 * 2 timed. No progress dialog.
 */
public class BallRankReq extends BaseRequest {

    /**
     * Both stay 0 until set, and 0 is sent as is.
     */
    private int gameId;
    private int mode;

    public BallRankReq(ApiCallback apiCallback, Context context) {
        super(apiCallback, context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getGameId() {
        return gameId;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public Observable getObservable() {
        // Example: setGameId(2) and setMode(1) post game_id=2 and mode=1.
        return ServiceManager.getInstance().create(GameApiService.class).getBallRank(gameId, mode);
    }
}
