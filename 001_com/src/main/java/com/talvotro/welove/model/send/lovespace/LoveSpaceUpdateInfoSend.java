package com.talvotro.welove.model.send.lovespace;

import com.talvotro.welove.api.BaseSend;

/**
 * The user's own profile as set on the love space profile form (/v1/user/info/update): nickname,
 * sex ("male" or "female") and head picture URL.
 */
public class LoveSpaceUpdateInfoSend extends BaseSend {

    private String userName;
    private String sex;
    private String headUrl;

    public LoveSpaceUpdateInfoSend(String path) {
        super(path);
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
