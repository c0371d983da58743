package com.talvotro.welove.rxapi.cover.response;

import com.talvotro.welove.rxnetwork.result.BaseResult;

/** Answer of v5/space/cover: the URL of the love space's new cover. */
public class SpaceCoverResult extends BaseResult {

    private String coverUrl;

    public String getCoverUrl() {
        return coverUrl;
    }
}
