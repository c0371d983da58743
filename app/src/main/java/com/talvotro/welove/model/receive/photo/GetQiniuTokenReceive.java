package com.talvotro.welove.model.receive.photo;

import com.talvotro.welove.network.ApiResponse;

/** Answer of an upload-token request: the Qiniu upload token. */
public class GetQiniuTokenReceive extends ApiResponse {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
