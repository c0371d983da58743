/*
 * Wraps CoverApiService's v5/game/entrances call in the BaseRequest flow. The call takes no
 * parameters, so constructing the request is all the setup it needs.
 */
package com.talvotro.welove.rxapi.cover.request;

import android.content.Context;

import com.talvotro.welove.rxapi.cover.service.CoverApiService;
import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/** Fetches the game tab's entrances (answer: EntrancesReceive), without a progress dialog. */
public class GameEntranceReq extends BaseRequest {

    /**
     * Cancellable and never cached, so each run goes to the server.
     */
    public GameEntranceReq(ApiCallback apiCallback, Context context) {
        super(apiCallback, context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        // A fresh service proxy comes from ServiceManager each time the observable is built.
        return ServiceManager.getInstance().create(CoverApiService.class).getGameEntrances();
    }
}
