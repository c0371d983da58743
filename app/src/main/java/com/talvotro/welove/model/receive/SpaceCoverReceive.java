package com.talvotro.welove.model.receive;

import com.talvotro.welove.network.ApiResponse;

/** The answer to a SpaceCoverSend: the URL of the love space's new cover. */
public class SpaceCoverReceive extends ApiResponse {

    private String coverUrl;

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}
