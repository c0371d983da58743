/*
 * Holds the parcel's lookup keys, its package id and its mail number with courier, for a route
 * request whose path the caller supplies.
 */
package com.talvotro.welove.model.send.shop;

import com.talvotro.welove.api.BaseSend;

/** Asks for a parcel's route (/v5/shop/getmailstatus). */
public class ShopRouteSend extends BaseSend {

    /**
     * packageId is a primitive long, so it reads 0 when never set.
     */
    private long packageId;
    private String mailNo;
    private String mailCompany;

    public ShopRouteSend(String path) {
        super(path);
    }

    public long getPackageId() {
        return packageId;
    }

    public void setPackageId(long packageId) {
        this.packageId = packageId;
    }

    public String getMailNo() {
        return mailNo;
    }

    public void setMailNo(String mailNo) {
        this.mailNo = mailNo;
    }

    public String getMailCompany() {
        return mailCompany;
    }

    public void setMailCompany(String mailCompany) {
        this.mailCompany = mailCompany;
    }
}
