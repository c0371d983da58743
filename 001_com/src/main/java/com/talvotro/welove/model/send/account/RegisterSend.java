package com.talvotro.welove.model.send.account;

import com.talvotro.welove.api.BaseSend;

/**
 * Register request: nickname and gender (1 male, 0 female) with either an e-mail and password, or
 * a third-party platform's sign-in (platform, token, secret, expiry, uid when known). Fields left
 * unset stay null and are not sent.
 */
public class RegisterSend extends BaseSend {

    private String email;
    private String password;
    private String userName;
    private Integer gender;
    private String platform;
    private String platformToken;
    private String platformTokenSecret;
    private String platformExpireIn;
    private String platformUid;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatformToken() {
        return platformToken;
    }

    public void setPlatformToken(String platformToken) {
        this.platformToken = platformToken;
    }

    public String getPlatformTokenSecret() {
        return platformTokenSecret;
    }

    public void setPlatformTokenSecret(String platformTokenSecret) {
        this.platformTokenSecret = platformTokenSecret;
    }

    public String getPlatformExpireIn() {
        return platformExpireIn;
    }

    public void setPlatformExpireIn(String platformExpireIn) {
        this.platformExpireIn = platformExpireIn;
    }

    public String getPlatformUid() {
        return platformUid;
    }

    public void setPlatformUid(String platformUid) {
        this.platformUid = platformUid;
    }
}
