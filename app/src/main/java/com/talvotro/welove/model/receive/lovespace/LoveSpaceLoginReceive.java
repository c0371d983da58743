package com.talvotro.welove.model.receive.lovespace;

import com.talvotro.welove.model.receive.UserLoginReceive;

/**
 * The answer to the QQ love space login (/v1/passport/connect/tencentLogin): the session, whether
 * the user already has a love space (haveSpace 1) or a welove account (registered 1), the user's
 * name and gender, and the QQ couple data for a user who has neither.
 */
public class LoveSpaceLoginReceive extends UserLoginReceive {

    private int haveSpace;
    private int registered;
    private String userName;
    private int gender;
    private CoupleSpace coupleSpace;

    public int getHaveSpace() {
        return haveSpace;
    }

    public int getRegistered() {
        return registered;
    }

    public String getUserName() {
        return userName;
    }

    public int getGender() {
        return gender;
    }

    public CoupleSpace getCoupleSpace() {
        return coupleSpace;
    }
}
