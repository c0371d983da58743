package com.talvotro.welove.model.send.account;

/**
 * Register request: nickname and gender (1 male, 0 female) with either an e-mail and password, or
 * a third-party platform's sign-in (platform, token, secret, expiry, uid when known). Fields left
 * unset stay null and are not sent.
 */
public class RegisterSend extends BindWeloveSend {

    private String userName;
    private Integer gender;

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
}
