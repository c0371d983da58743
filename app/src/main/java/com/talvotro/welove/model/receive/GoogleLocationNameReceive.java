package com.talvotro.welove.model.receive;

import com.talvotro.welove.network.BaseReceive;

/** The name of a place (reverse geocoding of GoogleLocationNameSend's latlng). */
public class GoogleLocationNameReceive extends BaseReceive {

    private String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
