/*
 * Request body naming one check card by its userCardId, 0 until set, with the API URL passed to
 * BaseSend.
 */
package com.talvotro.welove.model.send.check;

import com.talvotro.welove.api.BaseSend;

public class CheckPunchSend extends BaseSend {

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
