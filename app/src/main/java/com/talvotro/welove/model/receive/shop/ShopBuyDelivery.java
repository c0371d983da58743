package com.talvotro.welove.model.receive.shop;

import java.io.Serializable;

/** One parcel of a gift order: what goes in it, to whom and where, and its courier and number once sent. */
public class ShopBuyDelivery implements Serializable {

    private String goodsDetail;
    private String name;
    private String phone;
    private String address;
    private String mailCompany;
    private String mailNo;

    public String getGoodsDetail() {
        return goodsDetail;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getMailCompany() {
        return mailCompany;
    }

    public String getMailNo() {
        return mailNo;
    }
}
