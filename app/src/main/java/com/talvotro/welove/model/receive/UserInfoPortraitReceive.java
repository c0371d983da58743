package com.talvotro.welove.model.receive;

import com.talvotro.welove.network.BaseReceive;

/** The answer to a portrait upload: the URL the server keeps the picture at. */
public class UserInfoPortraitReceive extends BaseReceive {

    private String headurl;

    public String getHeadurl() {
        return headurl;
    }
}
