package com.talvotro.welove.rxapi.home.response;

import com.talvotro.welove.rxnetwork.result.BaseResult;

/** Answer of v5/game/whitelist: non-zero when this device may download the games' resources. */
public class GameWhiteListQueryResult extends BaseResult {

    private int inDownloadWhiteList;

    public int getInDownloadWhiteList() {
        return inDownloadWhiteList;
    }
}
