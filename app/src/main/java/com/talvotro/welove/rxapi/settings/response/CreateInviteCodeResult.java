package com.talvotro.welove.rxapi.settings.response;

import com.talvotro.welove.rxnetwork.result.BaseResult;

/**
 * Answer of v5/invitation/code/create: this user's invitation code.
 */
public class CreateInviteCodeResult extends BaseResult {

    private String invitationCode;

    public String getInvitationCode() {
        return invitationCode;
    }
}
