/*
 * Asks GameAdApiService for a game's video ad config, sending the game code set through
 * setGameCode.
 */
package com.talvotro.welove.rxapi.gameAd.request;

import android.content.Context;

import com.talvotro.welove.rxapi.gameAd.service.GameAdApiService;
import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/** Asks the server for a game's reward video ad placements (see NewGameVideoAdResult). */
public class NewGameVideoAdReq extends BaseRequest {

    private int gameCode;

    /**
     * Sets no progress, cancel or cache flags, so BaseRequest's defaults apply.
     */
    public NewGameVideoAdReq(ApiCallback callback, Context context) {
        super(callback, context);
    }

    public void setGameCode(int gameCode) {
        this.gameCode = gameCode;
    }

    @Override
    public Observable getObservable() {
        // gameCode is read when the observable is built and is 0 if setGameCode was never called.
        return ServiceManager.getInstance().create(GameAdApiService.class).getVideoAdConfig(gameCode);
    }
}
