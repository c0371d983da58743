package com.talvotro.welove.model.send.account;

/**
 * Request to link a platform account (its sign-in, as for the platform login) to the welove
 * account with this e-mail and password.
 */
public class BindWeloveSend extends ThirdPlatformLoginSend {

    private String email;
    private String password;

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
}
