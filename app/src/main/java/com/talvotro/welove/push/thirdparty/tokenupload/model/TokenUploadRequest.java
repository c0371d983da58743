package com.talvotro.welove.push.thirdparty.tokenupload.model;

import com.talvotro.welove.api.BaseSend;

/**
 * A push channel's device token for the server (/v1/push/token/upload): the token and the channel
 * type (1 Getui, 4 Huawei).
 */
public class TokenUploadRequest extends BaseSend {

    private String token;
    private int type;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
