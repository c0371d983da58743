/*
 * Request body naming one check card by userCardId, 0 until set, with the API URL handed to
 * BaseSend.
 */
package com.talvotro.welove.model.send.check;

import com.talvotro.welove.api.BaseSend;

public class CheckRemindSend extends BaseSend {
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
