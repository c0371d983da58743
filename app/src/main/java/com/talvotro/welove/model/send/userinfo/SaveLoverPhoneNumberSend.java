/*
 * Request parameters extending BaseSend with one lover phone number string, stored as given with
 * no format check.
 */
package com.talvotro.welove.model.send.userinfo;

import com.talvotro.welove.api.BaseSend;

public class SaveLoverPhoneNumberSend extends BaseSend {

    private String loverPhoneNumber;

    public String getLoverPhoneNumber() {
        return loverPhoneNumber;
    }

    public void setLoverPhoneNumber(String loverPhoneNumber) {
        this.loverPhoneNumber = loverPhoneNumber;
    }

}
