package com.talvotro.welove.model.send.check;

import com.talvotro.welove.base.BaseRequest;

/**
 * Request for a reminder on the card given by userCardId.
 */
public class CheckRemindSend extends BaseRequest {
    private long userCardId;

    public long getUserCardId() {
        return userCardId;
    }

    public void setUserCardId(long userCardId) {
        this.userCardId = userCardId;
    }

    public CheckRemindSend(String apiUrl) {
        super(apiUrl);
    }
}
