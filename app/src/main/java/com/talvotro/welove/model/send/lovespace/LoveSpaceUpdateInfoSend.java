package com.talvotro.welove.model.send.lovespace;

import com.talvotro.welove.api.ApiRequest;

/**
 * The user-info update request (/v1/user/info/update, the path given at construction): the user's
 * nickname, sex ("male" or "female") and avatar URL. Fields left unset (null) are not sent, and
 * the server keeps their values.
 */
public class LoveSpaceUpdateInfoSend extends ApiRequest {

    private String userName;
    private String sex;
    private String headUrl;

    public LoveSpaceUpdateInfoSend(String requestUrl) {
        super(requestUrl);
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }
}
