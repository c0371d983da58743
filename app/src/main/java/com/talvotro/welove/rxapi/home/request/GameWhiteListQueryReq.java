/*
 * Builds the query for the background-download whitelist. The constructor fixes the request flags,
 * and getObservable hands the request base an argument-free HomeApiService call.
 */
package com.talvotro.welove.rxapi.home.request;

import android.content.Context;

import com.talvotro.welove.rxapi.home.service.HomeApiService;
import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/** Asks whether this device may download the games' resources in the background (answer: GameWhiteListQueryResult). */
public class GameWhiteListQueryReq extends BaseRequest {

    public GameWhiteListQueryReq(ApiCallback apiCallback, Context context) {
        super(apiCallback, context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        // The request keeps no fields, so every call sends the same query.
        return ServiceManager.getInstance().create(HomeApiService.class).queryGameWhiteList();
    }
}
