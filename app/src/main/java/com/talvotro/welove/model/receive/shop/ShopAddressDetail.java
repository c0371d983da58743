package com.talvotro.welove.model.receive.shop;

import java.io.Serializable;

/** A delivery address of the user's address book: its id, the receiver's name and phone, the region (prefix) and the street. */
public class ShopAddressDetail implements Serializable {

    private long addressId;
    private String name;
    private String phone;
    private String prefix;
    private String address;

    public long getAddressId() {
        return addressId;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getAddress() {
        return address;
    }
}
