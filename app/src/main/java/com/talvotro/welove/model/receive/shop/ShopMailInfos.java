package com.talvotro.welove.model.receive.shop;

import java.io.Serializable;

/** A courier that delivers an order and its fee. */
public class ShopMailInfos implements Serializable {

    private String mailCompany;
    private double mailFee;

    public String getMailCompany() {
        return mailCompany;
    }

    public double getMailFee() {
        return mailFee;
    }
}
