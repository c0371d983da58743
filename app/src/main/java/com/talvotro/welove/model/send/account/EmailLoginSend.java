/*
 * Carries an e-mail login request, with the e-mail and password as plain strings.
 */
package com.talvotro.welove.model.send.account;

import com.talvotro.welove.api.BaseSend;

/** Login request with an e-mail and password. */
public class EmailLoginSend extends BaseSend {

    private String email;
    /**
     * The password is held as plain text and is not cleared after use.
     */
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
