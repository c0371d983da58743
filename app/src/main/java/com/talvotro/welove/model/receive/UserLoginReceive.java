package com.talvotro.welove.model.receive;

import com.talvotro.welove.network.BaseReceive;

import java.util.List;

/**
 * The answer to a login or register: the session's access token and its lifetime in seconds, the
 * user's id and love space id (0 while unpaired), and the linked platform accounts.
 */
public class UserLoginReceive extends BaseReceive {

    private String accessToken;
    private long expireIn;
    private long loveSpaceId;
    private long userId;
    private List<UserLoginConnectReceive> connect;

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpireIn() {
        return expireIn;
    }

    public long getLoveSpaceId() {
        return loveSpaceId;
    }

    public long getUserId() {
        return userId;
    }

    public List<UserLoginConnectReceive> getConnect() {
        return connect;
    }
}
