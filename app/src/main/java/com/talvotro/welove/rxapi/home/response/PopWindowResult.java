package com.talvotro.welove.rxapi.home.response;

import com.talvotro.welove.rxnetwork.result.BaseResult;

/** Answer of v5/notice/window: a pop-up notice (window type 1: with a link to open), its title, text and link. */
public class PopWindowResult extends BaseResult {

    private int windowType;
    private String title;
    private String content;
    private String redirectUrl;

    public int getWindowType() {
        return windowType;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }
}
