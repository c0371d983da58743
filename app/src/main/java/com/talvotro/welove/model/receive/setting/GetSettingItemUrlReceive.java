package com.talvotro.welove.model.receive.setting;

import com.talvotro.welove.network.BaseReceive;

/** The answer to a settings item's page request: the URL of the page. */
public class GetSettingItemUrlReceive extends BaseReceive {

    private String url;

    public String getUrl() {
        return url;
    }
}
