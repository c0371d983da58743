package com.talvotro.welove.rxapi.cover.response;

import com.talvotro.welove.rxnetwork.result.BaseResult;

/** The festival couplet of the day: its title and the web page that shows it (both null outside a festival). */
public class CoupletResult extends BaseResult {

    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
