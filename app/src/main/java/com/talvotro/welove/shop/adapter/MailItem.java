package com.talvotro.welove.shop.adapter;

/** A row of the courier list: a courier with its fee (type 0) or a divider (type 1). */
public class MailItem {

    public static final int TYPE_MAIL = 0;
    public static final int TYPE_DIVIDER = 1;

    private int type;
    private String company;
    private double fee;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public double getFee() {
        return fee;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }
}
