package com.talvotro.welove.model.receive;

import com.talvotro.welove.network.BaseReceive;

/**
 * A pop-up notice from the server: its window type (1: with a link to open), title, content and
 * the link.
 */
public class PopWindowReceive extends BaseReceive {

    private Integer windowType;
    private String title;
    private String content;
    private String redirectUrl;

    public Integer getWindowType() {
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
