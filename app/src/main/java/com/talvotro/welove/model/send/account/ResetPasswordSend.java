package com.talvotro.welove.model.send.account;

import com.talvotro.welove.api.BaseSend;

/** Request to mail a password reset to the e-mail of an account. */
public class ResetPasswordSend extends BaseSend {

    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
