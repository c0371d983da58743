package com.talvotro.welove.model.send.verify;

import com.talvotro.welove.api.BaseSend;

/**
 * Sends the code texted to a phone number back to the server (/v5/code/verify), which binds the
 * number to the account when the code is right.
 */
public class VerifySent extends BaseSend {

    private String phoneNumber;
    private String verifyCode;

    public VerifySent(String path) {
        super(path);
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
