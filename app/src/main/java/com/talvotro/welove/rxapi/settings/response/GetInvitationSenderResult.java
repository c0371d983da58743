package com.talvotro.welove.rxapi.settings.response;

import com.talvotro.welove.rxnetwork.result.BaseResult;

/**
 * Answer of v5/invitation/sender: the user who sent the code (name, head picture URL, gender:
 * 1 male, 0 female).
 */
public class GetInvitationSenderResult extends BaseResult {

    private String userName;
    private String headUrl;
    private int senderGender;

    public String getUserName() {
        return userName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public int getSenderGender() {
        return senderGender;
    }
}
