package com.talvotro.welove.model.send.check;

import com.talvotro.welove.base.BaseRequest;

/**
 * Request that punches the card with the given userCardId.
 */
public class CheckPunchSend extends BaseRequest {

    private long userCardId;

    public long getUserCardId() {
        return userCardId;
    }

    public void setUserCardId(long userCardId) {
        this.userCardId = userCardId;
    }

    public CheckPunchSend(String apiUrl) {
        super(apiUrl);
    }
}
