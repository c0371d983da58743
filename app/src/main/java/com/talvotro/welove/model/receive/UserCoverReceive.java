package com.talvotro.welove.model.receive;

import com.talvotro.welove.network.BaseReceive;

/** The answer to a chat background change: the URL of the background's picture. */
public class UserCoverReceive extends BaseReceive {

    private String coverUrl;

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}
