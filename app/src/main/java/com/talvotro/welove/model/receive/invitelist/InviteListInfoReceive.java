package com.talvotro.welove.model.receive.invitelist;

import com.talvotro.welove.network.BaseReceive;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the invite list: the user's own phone number and area code, the invitations the user
 * sent (newest first) and those sent to the user's number (newest first).
 */
public class InviteListInfoReceive extends BaseReceive {

    private String phoneNumber;
    private String areaCode;
    private List<InviteInfo> inviteInfo = new ArrayList<>();
    private List<InvitedInfo> invitedInfo = new ArrayList<>();

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public List<InviteInfo> getInviteInfo() {
        return inviteInfo;
    }

    public List<InvitedInfo> getInvitedInfo() {
        return invitedInfo;
    }
}
