/*
 * Request body holding one int distance status code, 0 until set, with the API URL handed to
 * BaseSend.
 */
package com.talvotro.welove.model.send.check;

import com.talvotro.welove.api.BaseSend;

public class CheckDistanceSend extends BaseSend {

    private int disStatus;

    public int getDisStatus() {
        return disStatus;
    }

    public void setDisStatus(int disStatus) {
        this.disStatus = disStatus;
    }

    public CheckDistanceSend(String apiUrl) {
        super(apiUrl);
    }
}
