package com.talvotro.welove.model.receive.invitelist;

/** One invitation sent to the user's phone number: who sent it and from which number. */
public class InvitedInfo {

    private String inviterName;
    private String inviterPhoneNumber;

    public String getInviterName() {
        return inviterName;
    }

    public String getInviterPhoneNumber() {
        return inviterPhoneNumber;
    }
}
