package com.talvotro.welove.model.send.verify;

import com.talvotro.welove.api.BaseSend;

/**
 * Asks the server to text a verification code to a phone number (/v5/code/send); the client id
 * names this request of the device.
 */
public class RequestMessageSend extends BaseSend {

    private String phoneNumber;
    private String clientId;

    public RequestMessageSend(String path) {
        super(path);
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
