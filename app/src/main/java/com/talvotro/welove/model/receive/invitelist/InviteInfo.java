package com.talvotro.welove.model.receive.invitelist;

/** One invitation the user sent: the partner's phone number and its area code. */
public class InviteInfo {

    private String inviteePhoneNumber;
    private String areaCode;

    public String getInviteePhoneNumber() {
        return inviteePhoneNumber;
    }

    public String getAreaCode() {
        return areaCode;
    }
}
