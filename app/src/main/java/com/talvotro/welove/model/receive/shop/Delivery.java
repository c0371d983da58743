package com.talvotro.welove.model.receive.shop;

import java.io.Serializable;

/**
 * One parcel of an order: the receiver (name, address, phone), the courier and parcel number once
 * shipped, the parcel's id and its contents (goodsDetailN, JSON {male, female, total}).
 */
public class Delivery implements Serializable {

    private String name;
    private String address;
    private String phone;
    private String mailNo;
    private String mailCompany;
    private long packageId;
    private String goodsDetailN;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getMailNo() {
        return mailNo;
    }

    public String getMailCompany() {
        return mailCompany;
    }

    public long getPackageId() {
        return packageId;
    }

    public String getGoodsDetailN() {
        return goodsDetailN;
    }
}
