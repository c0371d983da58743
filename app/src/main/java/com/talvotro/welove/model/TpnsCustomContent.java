package com.talvotro.welove.model;

/** The custom JSON of a Tencent push notification: the page to open, e.g. {"url": "https://..."}. */
public class TpnsCustomContent {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
