package com.talvotro.welove.rxapi.lovetree.service;

import com.talvotro.welove.rxapi.lovetree.LovetreeVideoInfo;

import retrofit2.http.POST;
import rx.Observable;

/** The love tree's Rx calls (the access token is added by ServiceManager). */
public interface LovetreeApiService {

    /** The couple's days video: each partner's days with the tree and the template to use. */
    @POST("v5/game/tree/video/info")
    Observable<LovetreeVideoInfo> getLovetreeVideoInfo();
}
