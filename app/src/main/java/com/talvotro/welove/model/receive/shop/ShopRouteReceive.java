package com.talvotro.welove.model.receive.shop;

import com.talvotro.welove.network.BaseReceive;

import java.util.List;

/** A parcel's route (/v5/shop/getmailstatus): its steps, newest first, and the courier's icon and phone. */
public class ShopRouteReceive extends BaseReceive {

    private List<RouteRecord> data;
    private String companyIcon;
    private String companyPhone;

    public List<RouteRecord> getData() {
        return data;
    }

    public String getCompanyIcon() {
        return companyIcon;
    }

    public String getCompanyPhone() {
        return companyPhone;
    }
}
