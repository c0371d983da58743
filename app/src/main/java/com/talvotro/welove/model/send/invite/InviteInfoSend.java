/*
 * Request parameters extending BaseSend with an invitee phone number and area code kept as two
 * separate strings; both stay null until their setters run.
 */
package com.talvotro.welove.model.send.invite;

import com.talvotro.welove.api.BaseSend;

public class InviteInfoSend extends BaseSend {
    private String inviteePhoneNumber;

    private String areaCode;

    public String getInviteePhoneNumber() {
        return inviteePhoneNumber;
    }

    public void setInviteePhoneNumber(String inviteePhoneNumber) {
        this.inviteePhoneNumber = inviteePhoneNumber;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }
}
