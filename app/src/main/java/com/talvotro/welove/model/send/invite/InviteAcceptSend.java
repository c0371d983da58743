/*
 * Request parameters extending BaseSend with a single long inviter id, which stays 0 until set.
 */
package com.talvotro.welove.model.send.invite;

import com.talvotro.welove.api.BaseSend;

public class InviteAcceptSend extends BaseSend {

    private long inviterId;

    public long getInviterId() {
        return inviterId;
    }

    public void setInviterId(long inviterId) {
        this.inviterId = inviterId;
    }
}
