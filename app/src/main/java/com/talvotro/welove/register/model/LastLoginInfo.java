package com.talvotro.welove.register.model;

/** How the user last logged in on this device: an e-mail address, or a platform ("qq", "weibo", "wechat"). */
public class LastLoginInfo {

    private String email;
    private String platform;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
