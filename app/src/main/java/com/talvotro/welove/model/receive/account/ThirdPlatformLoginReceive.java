package com.talvotro.welove.model.receive.account;

import com.talvotro.welove.model.receive.UserLoginReceive;

/**
 * The answer to a third-party login. registered is 1 when the platform account belongs to a
 * welove account (the login fields are then set); otherwise userName and gender are what the
 * platform knows, to prefill the registration.
 */
public class ThirdPlatformLoginReceive extends UserLoginReceive {

    private int registered;
    private String userName;
    private int gender;

    public int getRegistered() {
        return registered;
    }

    public String getUserName() {
        return userName;
    }

    public int getGender() {
        return gender;
    }
}
